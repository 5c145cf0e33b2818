/*
 * Connects nineteen views of a StepActivity to its fields and releases them in unbind. Binding
 * looks up each id under one root view, the window's decor view by default, and casts it to the
 * field's type. The first missing or mistyped view stops binding with an error naming that field,
 * so later fields stay unset. unbind clears the same nineteen fields; the two lists match field
 * for field.
 */
package com.selnenex.brarovex.ui.leaning;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.selnenex.brarovex.R;
import com.brarovex.library.discussionavatarview.DiscussionAvatarView;
import com.brarovex.library.weights.SwitchContentLayout;

public class StepActivity_ViewBinding implements Unbinder {
  private StepActivity target;

  public StepActivity_ViewBinding(StepActivity target) {
    // Takes the whole window as the root, so ids are searched through the activity's full layout,
    // including the app bar and its toolbar.
    this(target, target.getWindow().getDecorView());
  }

  public StepActivity_ViewBinding(StepActivity target, View source) {
    this.target = target;

    // Each description string appears only in the error text raised when the view cannot be found
    // or has the wrong type.
    target.mDiscussionAvatarView = Utils.findRequiredViewAsType(source, R.id.discussion_avatar, "field 'mDiscussionAvatarView'", DiscussionAvatarView.class);
    target.mRvCourseLessonStep = Utils.findRequiredViewAsType(source, R.id.rv_course_lesson_step, "field 'mRvCourseLessonStep'", RecyclerView.class);
    target.mRootBg = Utils.findRequiredViewAsType(source, R.id.iv_root_bg, "field 'mRootBg'", ImageView.class);
    target.mLessonContent = Utils.findRequiredViewAsType(source, R.id.tv_lesson_content, "field 'mLessonContent'", AppCompatTextView.class);
    target.mPeople = Utils.findRequiredViewAsType(source, R.id.tv_people, "field 'mPeople'", AppCompatTextView.class);
    target.mRegainLearn = Utils.findRequiredViewAsType(source, R.id.tv_regain_learn, "field 'mRegainLearn'", AppCompatTextView.class);
    target.mBottomText = Utils.findRequiredViewAsType(source, R.id.tv_bottom_text, "field 'mBottomText'", AppCompatTextView.class);
    target.mRvCourseLessonComment = Utils.findRequiredViewAsType(source, R.id.rv_course_lesson_comment, "field 'mRvCourseLessonComment'", RecyclerView.class);
    target.mSwitchContentView = Utils.findRequiredViewAsType(source, R.id.switchContentView, "field 'mSwitchContentView'", SwitchContentLayout.class);
    target.mCheckMore = Utils.findRequiredViewAsType(source, R.id.tv_check_more, "field 'mCheckMore'", AppCompatTextView.class);
    target.mLlDiscussionRoot = Utils.findRequiredViewAsType(source, R.id.ll_discussion_root, "field 'mLlDiscussionRoot'", LinearLayout.class);
    target.mDicussionEdit = Utils.findRequiredViewAsType(source, R.id.edit_dicussion, "field 'mDicussionEdit'", AppCompatEditText.class);
    target.mDiscussionCommit = Utils.findRequiredViewAsType(source, R.id.tv_discussion_commit, "field 'mDiscussionCommit'", AppCompatTextView.class);
    target.mWriteDiscussion = Utils.findRequiredViewAsType(source, R.id.tv_write_discussion, "field 'mWriteDiscussion'", AppCompatTextView.class);
    // The soft_key_height view is bound as a plain View with no type check, so any view class in
    // the layout satisfies it, but it still must exist.
    target.view = Utils.findRequiredView(source, R.id.soft_key_height, "field 'view'");
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.mAppBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.mCollapsingToolbarLayout, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    // Bound as the AndroidX Toolbar rather than the MyToolbar used by the other activities here.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
    target.rvCoverContent = Utils.findRequiredViewAsType(source, R.id.rvCoverContent, "field 'rvCoverContent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    StepActivity target = this.target;
    // A null target means unbind already ran; throwing here keeps a second call from passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so the binding keeps no reference to the activity
    // afterward.
    this.target = null;

    // Nulling every bound field means the activity no longer holds these views once its layout is
    // released.
    target.mDiscussionAvatarView = null;
    target.mRvCourseLessonStep = null;
    target.mRootBg = null;
    target.mLessonContent = null;
    target.mPeople = null;
    target.mRegainLearn = null;
    target.mBottomText = null;
    target.mRvCourseLessonComment = null;
    target.mSwitchContentView = null;
    target.mCheckMore = null;
    target.mLlDiscussionRoot = null;
    target.mDicussionEdit = null;
    target.mDiscussionCommit = null;
    target.mWriteDiscussion = null;
    target.view = null;
    target.mAppBarLayout = null;
    target.mCollapsingToolbarLayout = null;
    target.mToolbar = null;
    target.rvCoverContent = null;
  }
}
