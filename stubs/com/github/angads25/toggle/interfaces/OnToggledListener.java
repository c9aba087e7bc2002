// Stand-in for the angads25 toggle library's (com.github.angads25:toggle) listener, which no registry
// serves here: told of every change of a switch's state made by a tap.
package com.github.angads25.toggle.interfaces;

import com.github.angads25.toggle.model.ToggleableView;

public interface OnToggledListener {
    void onSwitched(ToggleableView toggleableView, boolean isOn);
}
