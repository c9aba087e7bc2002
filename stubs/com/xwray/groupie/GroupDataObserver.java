// Stand-in for Groupie's GroupDataObserver (com.xwray.groupie, not served): told when a group's rows change.
package com.xwray.groupie;

import androidx.annotation.NonNull;

public interface GroupDataObserver {

    void onChanged(@NonNull Group group);
}
