package app.guide.state;

/**
 * Holds a position index and a checked flag.
 */
public class GuideState {

    public int index;
    public boolean checked;

    public GuideState(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
