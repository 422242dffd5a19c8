/*
 * Base for fragments whose view comes from a generated data binding found by reflection on the
 * subclass's type argument. onCreateView makes the binding and calls initDataBinding before
 * handing back its root, so initDataBinding always runs before initViews. Bus registration depends
 * on the class annotation.
 */
package com.melritec.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.melritec.common.eventbus.BindEventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import messagebus.EventBusHelper;
import messagebus.MessageEvent;

/**
 * Base fragment over a data binding. The binding class T (the subclass's type argument) is made by
 * its static {@code inflate(LayoutInflater, ViewGroup, boolean)}, as generated bindings have; then
 * initDataBinding, and initViews once the view exists. A class marked {@link BindEventBus} is on
 * greenrobot's default bus from onCreate to onDestroy, receiving {@link MessageEvent}s in
 * receiveEvent.
 */
public abstract class MBaseFragment<T extends ViewDataBinding> extends Fragment {
    protected T mBinding;

    protected abstract void initDataBinding();

    protected abstract void initViews();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(MessageEvent<?> messageEvent) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The annotation is @Inherited, so marking a base class registers all of its subclasses.
        if (getClass().isAnnotationPresent(BindEventBus.class)) {
            EventBusHelper.register(this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = inflateBinding(inflater, container);
        initDataBinding();
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onDestroy() {
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    private T inflateBinding(LayoutInflater inflater, ViewGroup container) {
        // Walks from the concrete class up to MBaseFragment, and the nearest level that names a
        // binding class wins. For B extends A and A extends MBaseFragment<FooBinding>, B's
        // superclass A is not parameterized, so the walk moves to A and finds FooBinding.
        for (Class<?> c = getClass(); c != MBaseFragment.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) {
                continue;
            }
            for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                // Type variables are not classes and are skipped; for B extends A<FooBinding>,
                // with A passing its T on to MBaseFragment, the binding is found at B's level
                // first.
                if (arg instanceof Class && ViewDataBinding.class.isAssignableFrom((Class<?>) arg)) {
                    try {
                        // Calls the binding's static inflate with attachToParent false, since the
                        // fragment manager attaches the returned root itself.
                        return (T) ((Class<?>) arg).getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                                .invoke(null, inflater, container, false);
                    } catch (ReflectiveOperationException e) {
                        // A missing inflate method, or one that throws, ends here wrapped in an
                        // IllegalStateException.
                        throw new IllegalStateException("cannot inflate " + arg, e);
                    }
                }
            }
        }
        throw new IllegalStateException(getClass() + " names no binding class");
    }
}
