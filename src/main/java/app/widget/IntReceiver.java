package app.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every widget a presenter builds: a value object naming the view it is rendered into by
 * its id (set through setId and its other names setIcon, setIconRes, setViewId, setTitle(int)),
 * plus enabled, visible and an optional data key. A widget can be changed while it is built; once
 * the renderer takes it, it is immutable and every setter throws.
 */
public class IntReceiver {

    private int id;
    public boolean enabled = true;
    public boolean visible = true;
    private Object data;
    private boolean immutable;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        checkMutable();
        this.id = id;
    }

    public void id(int id) {
        setId(id);
    }

    public int getIcon() {
        return id;
    }

    public void setIcon(int id) {
        setId(id);
    }

    public void setIconRes(int id) {
        setId(id);
    }

    public void setKey(int id) {
        setId(id);
    }

    public void setViewId(int id) {
        setId(id);
    }

    public void setTitle(int id) {
        setId(id);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        checkMutable();
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        checkMutable();
        this.visible = visible;
    }

    /**
     * The widget's key when it stands for a state rather than a view (the Bluetooth availability).
     */
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        checkMutable();
        this.data = data;
    }

    public void setBluetoothState(Object availability) {
        setData(availability);
    }

    /**
     * Throws once the widget was handed to the renderer.
     */
    public final void checkMutable() {
        if (immutable) {
            throw new IllegalStateException("The widget " + this + " is immutable, it was already rendered");
        }
    }

    public final void assertMutable() {
        checkMutable();
    }

    public final void notifyChanged() {
        checkMutable();
    }

    public final void markChanged() {
        checkMutable();
    }

    public final void ensureEditable() {
        checkMutable();
    }

    public final void addSeparator() {
        checkMutable();
    }

    /**
     * Called by the renderer; from then on the widget can't be changed.
     */
    public final void makeImmutable() {
        immutable = true;
    }

    public final boolean isImmutable() {
        return immutable;
    }

    public List<Object> debugFields() {
        List<Object> fields = new ArrayList<>();
        fields.add("id=" + id);
        if (!enabled) {
            fields.add("enabled=false");
        }
        if (!visible) {
            fields.add("visible=false");
        }
        if (data != null) {
            fields.add("data=" + data);
        }
        return fields;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof IntReceiver)) return false;
        IntReceiver that = (IntReceiver) other;
        return id == that.id && enabled == that.enabled && visible == that.visible
                && (data == null ? that.data == null : data.equals(that.data));
    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (enabled ? 1231 : 1237);
        result = 31 * result + (visible ? 1231 : 1237);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(getClass().getSimpleName()).append('(');
        List<Object> fields = debugFields();
        for (int i = 0; i < fields.size(); i++) {
            if (i > 0) builder.append(", ");
            builder.append(fields.get(i));
        }
        return builder.append(')').toString();
    }
}
