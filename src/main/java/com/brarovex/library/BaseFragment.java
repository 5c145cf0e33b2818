/*
 * Base fragment. It registers with EventBus in onCreate when it has a public @Subscribe method and
 * inflates getLayoutId in onCreateView. onViewCreated then binds the views, takes the host
 * activity as context, builds the API service and calls initData and setListener. Registration
 * lasts until onDestroy, outliving the view.
 */
package com.brarovex.library;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brarovex.http.OkHttpApi;
import com.brarovex.http.OkHttpService;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {

    /**
     * The host activity.
     */
    protected Context context;
    public OkHttpApi okHttpApi;

    public abstract int getLayoutId();

    public abstract void initData(Bundle savedInstanceState);

    public abstract void setListener();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered until onDestroy: events are posted while another screen covers this one.
        if (BaseActivity.hasSubscriber(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Set here rather than in onAttach, so context stays null until the view has been created.
        context = getActivity();
        okHttpApi = OkHttpService.getInstance().apiService(context);
        initData(savedInstanceState);
        setListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check lets fragments without subscribers skip unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
