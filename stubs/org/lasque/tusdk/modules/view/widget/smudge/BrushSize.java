// Stand-in for the TuSDK image SDK: brush sizes.
package org.lasque.tusdk.modules.view.widget.smudge;

public class BrushSize {

    /** The presets, and a customisable size whose value is set before use. */
    public enum SizeType {
        SmallBrush(1), MediumBrush(2), LargeBrush(3), CustomizeBrush(0);

        private final float value;
        private float customizeValue;

        SizeType(float value) {
            this.value = value;
        }

        public float getValue() {
            return value;
        }

        /** Sets the custom value and returns this constant. */
        public SizeType setCustomizeBrushValue(float customizeValue) {
            this.customizeValue = customizeValue;
            return this;
        }

        public float getCustomizeBrushValue() {
            return customizeValue;
        }
    }
}
