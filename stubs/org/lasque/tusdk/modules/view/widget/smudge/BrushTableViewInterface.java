// Stand-in for the TuSDK image SDK: what a brush list is for.
package org.lasque.tusdk.modules.view.widget.smudge;

public interface BrushTableViewInterface {

    enum BrushAction {
        ActionEdit
    }
}
