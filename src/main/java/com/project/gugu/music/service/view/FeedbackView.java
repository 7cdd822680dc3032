/*
 * Lets the feedback screen learn that its feedback was sent.
 */
package com.project.gugu.music.service.view;

import com.project.gugu.music.service.base.BaseView;

public interface FeedbackView extends BaseView {
    void onSuccess();
}
