/*
 * Connects LearningFragment's view fields to the views of its inflated layout and later releases
 * them. The constructor looks up each id in the source view and casts the view to the field's
 * type. unbind sets every field back to null. unbind may run only once per binding, since a second
 * call throws.
 */
package com.selnenex.brarovex.ui.leaning.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.selnenex.brarovex.R;
import com.brarovex.library.weights.SwitchContentLayout;

/**
 * Holds the fragment only between construction and unbind; a null target means the bindings were
 * already cleared.
 */
public class LearningFragment_ViewBinding implements Unbinder {
  private LearningFragment target;

  public LearningFragment_ViewBinding(LearningFragment target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the id is missing or the view has
    // another type, so a layout mismatch shows up as soon as the fragment binds.
    target.mRvTags = Utils.findRequiredViewAsType(source, R.id.rv_tags, "field 'mRvTags'", RecyclerView.class);
    target.mRvCourseChapter = Utils.findRequiredViewAsType(source, R.id.rv_course_chapter, "field 'mRvCourseChapter'", RecyclerView.class);
    target.mTvSignedupCourse = Utils.findRequiredViewAsType(source, R.id.tv_signedup_course, "field 'mTvSignedupCourse'", AppCompatTextView.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.mAppBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.llCourseBar = Utils.findRequiredViewAsType(source, R.id.llCourseBar, "field 'llCourseBar'", LinearLayout.class);
    // vShade is declared as a plain View, so it needs no type cast.
    target.vShade = Utils.findRequiredView(source, R.id.vShade, "field 'vShade'");
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", LinearLayout.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
    target.mSwitchContentView = Utils.findRequiredViewAsType(source, R.id.switchContentView, "field 'mSwitchContentView'", SwitchContentLayout.class);
    target.mTvCourseName = Utils.findRequiredViewAsType(source, R.id.tv_course_name, "field 'mTvCourseName'", AppCompatTextView.class);
    target.mTablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTablayout'", TabLayout.class);
    target.iv_root_bg = Utils.findRequiredViewAsType(source, R.id.iv_root_bg, "field 'iv_root_bg'", ImageView.class);
    target.iv_circle_bg = Utils.findRequiredViewAsType(source, R.id.iv_circle_bg, "field 'iv_circle_bg'", ImageView.class);
    target.tv_expand_title = Utils.findRequiredViewAsType(source, R.id.tv_expand_title, "field 'tv_expand_title'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    LearningFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeat call fail the check above. Nulling the fields drops
    // the fragment's references to the released views.
    this.target = null;

    target.mRvTags = null;
    target.mRvCourseChapter = null;
    target.mTvSignedupCourse = null;
    target.mAppBarLayout = null;
    target.llCourseBar = null;
    target.vShade = null;
    target.mToolbar = null;
    target.mViewpager = null;
    target.mSwitchContentView = null;
    target.mTvCourseName = null;
    target.mTablayout = null;
    target.iv_root_bg = null;
    target.iv_circle_bg = null;
    target.tv_expand_title = null;
  }
}
