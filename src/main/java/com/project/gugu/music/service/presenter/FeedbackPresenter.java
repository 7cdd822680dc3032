/*
 * Passes the user's feedback to FireBaseHelper and then tells the attached view that it was sent.
 */
package com.project.gugu.music.service.presenter;

import android.content.Context;

import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.entity.FeedbackModel;
import com.project.gugu.music.service.firebase.FireBaseHelper;
import com.project.gugu.music.service.view.FeedbackView;

/**
 * Sends the user's feedback to the database.
 */
public class FeedbackPresenter extends BasePresenter<FeedbackView> {

    public FeedbackPresenter(Context context) {
        super(context);
    }

    public void sendFeedback(FeedbackModel feedbackModel) {
        FireBaseHelper.sendFeedback(feedbackModel);
        // The view is told as soon as the send call returns, and no result of the send is
        // examined. The view may already be detached, so it is checked for null first.
        if (getView() != null) {
            getView().onSuccess();
        }
    }
}
