/*
 * Shows up to four picture options of a quiz, lettered A–D, and marks the correct one and a wrong
 * selected one after the answer is revealed. convert does the full bind, and onBindViewHolder
 * handles payload refreshes with the same marking rules. showAnswerAt sets the answerPending flag
 * and refreshes rows. The next bind of the correct option consumes the flag and shows the
 * right-answer mark. answerPosition, recorded whenever the correct option is bound, lets
 * showAnswerAt refresh that row too.
 */
package com.veldalix.musicroom.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.YLCGSmallLevelDetailEntity;
import com.veldalix.musicroom.utlis.DensityUtils;

import java.util.List;

public class AnswerYLCGAdapter extends BaseMultiItemQuickAdapter<YLCGSmallLevelDetailEntity.SublevelInfoBean.TestListBean.OptionInfo, BaseViewHolder> {

    private Context context;
    /**
     * Bottom margin of each row in dp; the constructor always replaces this default.
     */
    private int itemType = 77;
    /**
     * Adapter position of the option with is_answer 1, or -1 until that option has been bound at
     * least once.
     */
    private int answerPosition = -1;

    /**
     * Set by showAnswerAt; cleared by the first later bind of the correct option, whether a full
     * bind or a payload refresh.
     */
    private boolean answerPending = false;

    /**
     * Status view of whichever holder was bound last, so hideStatusImage reaches only that one
     * row.
     */
    ImageView statusImage;

    public AnswerYLCGAdapter(List<YLCGSmallLevelDetailEntity.SublevelInfoBean.TestListBean.OptionInfo> data, Context context, int itemType) {
        super(data);
        this.context = context;
        this.itemType = itemType;
        // Options reporting item type 1, 2 or 3 are inflated from the matching layout.
        addItemType(1, R.layout.item_answer_1);
        addItemType(2, R.layout.item_answer_2);
        addItemType(3, R.layout.item_answer_3);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, int position, List<Object> payloads) {
        // Payload refreshes from showAnswerAt skip convert, so the image is not reloaded and only
        // the status mark changes.
        if (payloads == null || payloads.size() == 0) {
            super.onBindViewHolder(helper, position, payloads);
            return;
        }
        statusImage = helper.getView(R.id.img_status);
        YLCGSmallLevelDetailEntity.SublevelInfoBean.TestListBean.OptionInfo data = getData().get(position);
        // The correct option shows its mark only while an answer is pending. A wrong option shows
        // the error mark when it is selected and is otherwise hidden.
        if (data.getIs_answer() == 1) {
            answerPosition = getItemPosition(data);
            if (answerPending) {
                answerPending = false;
                statusImage.setVisibility(View.VISIBLE);
                // 展示正确答案状态
                statusImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_right_answer));
            }
        } else {
            if (data.isSelected()) {
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_error_answer));
            } else {
                statusImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, YLCGSmallLevelDetailEntity.SublevelInfoBean.TestListBean.OptionInfo item) {
        ImageView img = helper.getView(R.id.img);
        statusImage = helper.getView(R.id.img_status);
        TextView tv = helper.getView(R.id.tv_no);

        Glide.with(context)
                .asBitmap()
                .load(item.getPath())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bmp, Transition<? super Bitmap> transition) {

                        int width = bmp.getWidth();
                        int height = bmp.getHeight();
                        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
                        // Scales width to keep the bitmap's aspect ratio at the layout's fixed
                        // height, since the 0.1 factors cancel. For example, a 300×200 bitmap in a
                        // 100 px high slot gets width 300·10/20 = 150.
                        layoutParams.width = (int) (width * ((float) (layoutParams.height * 0.1) / (float) (height * 0.1)));
                        img.setLayoutParams(layoutParams);

                        img.setImageBitmap(bmp);
                    }
                });

        YLCGSmallLevelDetailEntity.SublevelInfoBean.TestListBean.OptionInfo data = item;

        // The letter comes from the option's index in the data list, so indices 0–3 give A–D and
        // any other index leaves the label empty.
        int index = getItemPosition(data);
        String txt = "";
        switch (index) {
            case 0:
                txt = "A";
                break;
            case 1:
                txt = "B";
                break;
            case 2:
                txt = "C";
                break;
            case 3:
                txt = "D";
                break;
        }
        tv.setText(txt);

        // 控制间距
        LinearLayout ll = helper.getView(R.id.ll_main);
        // The cast requires the list to use a GridLayoutManager, whose params type this is.
        GridLayoutManager.LayoutParams para = (GridLayoutManager.LayoutParams) ll.getLayoutParams();
        para.setMargins(0, 0, 0, DensityUtils.dp2px(itemType));


        // Full binds repeat the payload rules and also keep answerPosition current as rows are
        // rebound.
        if (item.getIs_answer() == 1) {
            answerPosition = getItemPosition(data);
            if (answerPending) {
                answerPending = false;
                statusImage.setVisibility(View.VISIBLE);
                // 展示正确答案状态
                statusImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_right_answer));
            }
        } else {
            if (item.isSelected()) {
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_error_answer));
            } else {
                statusImage.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 展示答案
     *
     * @param position 选中选项的position
     */
    public void showAnswerAt(int position) {
        // Example: the correct option sits at 2 and was bound earlier, and the user picks 0. Both
        // 2 and 0 are refreshed, and row 2 takes the pending flag to show the check. Picking 2
        // refreshes only row 2. If answerPosition is still -1, only the picked row is refreshed.
        answerPending = true;
        if (position != answerPosition && answerPosition != -1) {
            notifyItemChanged(answerPosition, 1);
        }
        // 展示答案是否正确的标识
        notifyItemChanged(position, 1);
    }

    /**
     * 隐藏状态标志位
     */
    public void hideStatusImage() {
        if (statusImage != null)
            statusImage.setVisibility(View.GONE);
    }

}
