package com.melritec.common.base;

import androidx.fragment.app.Fragment;

/** Fragment over a binding of type T (named by WatchListWindowService; no screen here extends it). */
public abstract class BaseBindingFragment<T> extends Fragment {
}
