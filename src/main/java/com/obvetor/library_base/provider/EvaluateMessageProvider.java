/*
 * Draws the custom rating message in the chat list. newView inflates the row and stores a
 * ViewHolder as its tag. bindView resets that row, and for a received message it wires the confirm
 * button: tapping it sends the star count for the message's sender through ApiRepository. On
 * success it shows a thank-you, hides the controls and deletes the message from the server. Sent
 * messages show the same controls, but their button has no listener.
 */
package com.obvetor.library_base.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.R;
import com.obvetor.library_base.common.dto.TeacherScoreFormDTO;
import com.obvetor.library_base.common.retrofit.BaseRes;
import com.obvetor.library_base.common.retrofit.callback.CommonObserver;
import com.obvetor.library_base.common.retrofit.service.impl.ApiRepository;
import com.obvetor.library_base.common.widget.materialratingbar.MaterialRatingBar;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * 自定义MessageItem
 * 触发方式：继承 {@link IContainerItemProvider.MessageProvider}
 * 参数：T  即为自定义MessageContent
 * 需要在类上添加注解 {@link ProviderTag}
 */
@ProviderTag(messageContent = EvaluateMessage.class, showReadState = true)
public class EvaluateMessageProvider extends IContainerItemProvider.MessageProvider<EvaluateMessage> {
    private static final String TAG = "EvaluateMessageProvider";
    @Override
    public void bindView(View v, int position, EvaluateMessage content, UIMessage data) {

        // Assumes v came from newView; any other view has no ViewHolder tag and fails here.
        final ViewHolder holder = (ViewHolder) v.getTag();

        // Copied into a final local so the click listener can capture it.
        final UIMessage uiMessage = data;

        // Rows are reused, so the prompt, the rating controls and the listener that an earlier
        // message left on this row are reset first.
        holder.evaluateText.setText(holder.prompt);
        holder.sureButton.setVisibility(View.VISIBLE);
        holder.ratingBar.setVisibility(View.VISIBLE);
        holder.sureButton.setOnClickListener(null);

        // Only received messages get a listener; on outgoing rows the button stays visible but
        // does nothing, because the listener was cleared above.
        if (data.getMessageDirection() == Message.MessageDirection.RECEIVE) {

            holder.sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getRating() returns a float, and the cast truncates it, so 3.5 stars is sent
                    // as 3.
                    int stars = (int) holder.ratingBar.getRating();

                    TeacherScoreFormDTO teacherScoreFormDTO = new TeacherScoreFormDTO();
                    teacherScoreFormDTO.setLevel(stars);
                    // The message's sender id is sent as the rated sysUserId, and the logged-in
                    // user's id as userId.
                    teacherScoreFormDTO.setSysUserId(uiMessage.getMessage().getSenderUserId());
                    teacherScoreFormDTO.setUserId(BaseApplication.getUserInfo().getUserId());

                    ApiRepository.getInstance().evaluateTheacher(teacherScoreFormDTO).subscribe(new CommonObserver<BaseRes>() {
                        @Override
                        protected void onSuccess(BaseRes res) {
                            holder.evaluateText.setText("感谢参与评价！");
                            holder.sureButton.setVisibility(View.GONE);
                            holder.ratingBar.setVisibility(View.GONE);
                            // Removes the rating message from the remote history of this private
                            // conversation; both callbacks are empty, so the row change above
                            // stays whatever the result.
                            RongIMClient.getInstance().deleteRemoteMessages(Conversation.ConversationType.PRIVATE,uiMessage.getTargetId(),new Message[]{uiMessage.getMessage()},new RongIMClient.OperationCallback(){
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                }
                            });
                        }

                        @Override
                        protected void onFailure(String s) {

                        }
                    });


                }
            });
        }
    }

    @Override
    public Spannable getContentSummary(EvaluateMessage data) {
        // Returns the same summary text with TAG appended for every message, whatever the data
        // holds.
        return new SpannableString("这是一条自定义消息"+TAG);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // With no parent passed, the root's layout_* attributes from the XML are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_evaluate_message, null);
        ViewHolder holder = new ViewHolder();
        holder.evaluateText = (TextView) view.findViewById(R.id.tv_eva);
        // The prompt is saved as inflated so bindView can put it back after a reused row showed
        // the thank-you text.
        holder.prompt = holder.evaluateText.getText();
        holder.sureButton=(TextView) view.findViewById(R.id.btn_sure);
        holder.ratingBar=(MaterialRatingBar) view.findViewById(R.id.rtb_evaluate);

        view.setTag(holder);
        return view;
    }

    @Override
    public void onItemClick(View view, int position, EvaluateMessage content, UIMessage data) {

    }

    /**
     * Caches the three child views, and the prompt as inflated, so bindView avoids findViewById;
     * being non-static, it keeps a reference to the provider.
     */
    class ViewHolder {
        TextView evaluateText;
        CharSequence prompt;
        TextView sureButton;
        MaterialRatingBar ratingBar;
    }
}
