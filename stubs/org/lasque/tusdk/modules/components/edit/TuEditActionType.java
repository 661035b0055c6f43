// Stand-in for the TuSDK image SDK: the editor's modules.
package org.lasque.tusdk.modules.components.edit;

public enum TuEditActionType {
    TypeSmudge, TypeVignette, TypeHolyLight, TypeHDR, TypeSharpness, TypeWipeFilter, TypeAperture
}
