package elements;

import app.widget.IntReceiver;

import java.util.List;

/**
 * An image: its view is named by the id (setIcon), the drawable it shows is set by setIconSize.
 */
public class ImageWidget extends IntReceiver {

    private int image;

    public int getImage() {
        return image;
    }

    public void setIconSize(int image) {
        checkMutable();
        this.image = image;
    }

    @Override
    public List<Object> debugFields() {
        List<Object> fields = super.debugFields();
        fields.add("image=" + image);
        return fields;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ImageWidget)) return false;
        return super.equals(other) && image == ((ImageWidget) other).image;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + image;
    }
}
