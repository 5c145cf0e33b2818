/*
 * Connects CourseLessonFragment's annotated view fields to views found in an inflated layout, and
 * clears them again later. The constructor looks up each id under the given root view and stores
 * the typed view in the fragment. unbind drops the fragment reference and nulls the same six
 * fields, and it may succeed only once.
 */
package com.selnenex.brarovex.ui.leaning.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selnenex.brarovex.R;

public class CourseLessonFragment_ViewBinding implements Unbinder {
  private CourseLessonFragment target;

  @UiThread
  public CourseLessonFragment_ViewBinding(CourseLessonFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from source or the
    // view has another type, so a layout mismatch shows up at bind time.
    target.mRootview = Utils.findRequiredViewAsType(source, R.id.mRootview, "field 'mRootview'", SmartRefreshLayout.class);
    target.mRvCourseLesson = Utils.findRequiredViewAsType(source, R.id.mRvCourseLesson, "field 'mRvCourseLesson'", RecyclerView.class);
    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'mIvImage'", ImageView.class);
    target.mCourseChapterTitle = Utils.findRequiredViewAsType(source, R.id.tv_course_chapter_title, "field 'mCourseChapterTitle'", AppCompatTextView.class);
    target.mCourseChapterDesc = Utils.findRequiredViewAsType(source, R.id.tv_course_chapter_desc, "field 'mCourseChapterDesc'", AppCompatTextView.class);
    target.mCourseChapterTime = Utils.findRequiredViewAsType(source, R.id.tv_course_chapter_time, "field 'mCourseChapterTime'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseLessonFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released while the fragment object lives on; any later
    // use of these fields in the fragment throws NullPointerException.
    target.mRootview = null;
    target.mRvCourseLesson = null;
    target.mIvImage = null;
    target.mCourseChapterTitle = null;
    target.mCourseChapterDesc = null;
    target.mCourseChapterTime = null;
  }
}
