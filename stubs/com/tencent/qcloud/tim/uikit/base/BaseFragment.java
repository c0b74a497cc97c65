// Stand-in for Tencent TUIKit: base of TUIKit fragments, written from the app's calls; not the vendor's code.
package com.tencent.qcloud.tim.uikit.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
