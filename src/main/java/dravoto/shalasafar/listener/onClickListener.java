/*
 * All four overloads are empty defaults, so a listener ignores taps on row types it does not
 * override; Java picks the overload from the argument's static type.
 */
package dravoto.shalasafar.listener;

import dravoto.shalasafar.ModelData.Blueprint;
import dravoto.shalasafar.ModelData.Material;
import dravoto.shalasafar.ModelData.OldPaper;
import dravoto.shalasafar.ModelData.PathyaPustak;

/**
 * Row tap callback shared by the material list adapters. Each screen overrides only the overload
 * for its own row type.
 */
public interface onClickListener {

    default void onClick(Blueprint blueprint) {
    }

    default void onClick(Material material) {
    }

    default void onClick(OldPaper oldPaper) {
    }

    default void onClick(PathyaPustak pathyaPustak) {
    }
}
