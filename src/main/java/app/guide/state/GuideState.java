/*
 * checked starts false until setChecked is called, and nothing here validates the layout id.
 */
package app.guide.state;

/**
 * Holds a layout id and a checked flag.
 */
public class GuideState {

    public int layoutId;
    public boolean checked;

    public GuideState(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
