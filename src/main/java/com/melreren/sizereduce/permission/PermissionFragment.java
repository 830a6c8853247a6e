/*
 * An empty subclass of the support Fragment that adds no behaviour.
 */
package com.melreren.sizereduce.permission;

import androidx.fragment.app.Fragment;

public class PermissionFragment extends Fragment {
}
