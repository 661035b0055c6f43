// Stand-in for the TuSDK image SDK: the multiple editor's options.
package org.lasque.tusdk.impl.components.edit;

import java.util.EnumSet;
import java.util.Set;

import org.lasque.tusdk.modules.components.edit.TuEditActionType;

public class TuEditMultipleOption {
    /** The modules the editor leaves out. */
    public final Set<TuEditActionType> disabledModules = EnumSet.noneOf(TuEditActionType.class);

    public void disableModule(TuEditActionType type) {
        disabledModules.add(type);
    }
}
