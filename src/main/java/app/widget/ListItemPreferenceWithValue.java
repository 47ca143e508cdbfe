/*
 * Extends the widget base with row fields. Each setter, aliases included, runs checkMutable before
 * writing, so any change after the renderer calls makeImmutable throws IllegalStateException. Each
 * alias funnels into one setter per field, so that check is done in one place. debugFields, equals
 * and hashCode build on the base versions, so rows compare by id, enabled, visible and data and
 * then by their own fields.
 */
package app.widget;

import java.util.List;

/**
 * A list row or button: a label (also called its text or title), an optional summary, the action
 * run when it is clicked (its listener, onClick or onClickListener), a busy flag and an on/off
 * value. Its view is named by the id, as for every widget.
 */
public class ListItemPreferenceWithValue extends IntReceiver {

    private String label;
    private String summary;
    private Object listener;
    private boolean loading;
    private boolean value;
    private Object changedCallback;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        checkMutable();
        this.label = label;
    }

    public String getText() {
        return label;
    }

    public void setText(String text) {
        setLabel(text);
    }

    /**
     * This String overload sets the label, while the inherited setTitle(int) sets the id, so the
     * argument type decides which field changes.
     */
    public void setTitle(String title) {
        setLabel(title);
    }

    /**
     * Same effect as setIcon or setId: the id names the row's view.
     */
    public void icon(int id) {
        setId(id);
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        checkMutable();
        this.summary = summary;
    }

    public void summary(String summary) {
        setSummary(summary);
    }

    public Object getListener() {
        return listener;
    }

    public void setListener(Object listener) {
        checkMutable();
        this.listener = listener;
    }

    public Object getOnClick() {
        return listener;
    }

    public void setOnClick(Object onClick) {
        setListener(onClick);
    }

    public void onClickListener(Object onClick) {
        setListener(onClick);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        checkMutable();
        this.loading = loading;
    }

    public void loading(boolean loading) {
        setLoading(loading);
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        checkMutable();
        this.value = value;
    }

    /**
     * This callback and the listener count in equals and hashCode but are left out of debugFields.
     */
    public Object getChangedCallback() {
        return changedCallback;
    }

    public void setChangedCallback(Object changedCallback) {
        checkMutable();
        this.changedCallback = changedCallback;
    }

    @Override
    public List<Object> debugFields() {
        List<Object> fields = super.debugFields();
        // The label is always listed, even when null (shown as "label=null"). The other row fields
        // appear only when set or true.
        fields.add("label=" + label);
        if (summary != null) fields.add("summary=" + summary);
        if (loading) fields.add("loading=true");
        if (value) fields.add("value=true");
        return fields;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ListItemPreferenceWithValue)) return false;
        // The base comparison covers id, enabled, visible and data, so a row differing only in one
        // of those is unequal.
        if (!super.equals(other)) return false;
        ListItemPreferenceWithValue that = (ListItemPreferenceWithValue) other;
        // The listener and callback are compared with equals, so two rows holding different lambda
        // instances never match, even if the lambdas do the same.
        return java.util.Objects.equals(label, that.label)
                && java.util.Objects.equals(summary, that.summary)
                && java.util.Objects.equals(listener, that.listener)
                && loading == that.loading
                && value == that.value
                && java.util.Objects.equals(changedCallback, that.changedCallback);
    }

    @Override
    public int hashCode() {
        // The base hash is the first element, so rows that are equal under equals also get equal
        // hashes.
        return java.util.Objects.hash(super.hashCode(), label, summary, listener, loading, value, changedCallback);
    }
}
