/*
 * Shows the list of big levels and opens the game screen for an unlocked one. initData asks the
 * presenter for the setting and for the level list one after the other. Each result comes back
 * through its own onResult overload. The setting result fills minusPoint and plusPoint. The list
 * result builds the adapter and attaches it to the RecyclerView. A tap on an item either starts
 * BKPGameActivity with the points, the whole list and the tapped position, or shows a lock dialog
 * that is built once and then reused.
 */
package com.veldalix.musicroom.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.contract.BKPLevelListListener;
import com.veldalix.musicroom.model.BKPBigLevelListEntity;
import com.veldalix.musicroom.model.BKPSetting;
import com.veldalix.musicroom.presenter.BKPPresenter;
import com.veldalix.musicroom.ui.adapter.BKPBigLevelAdapter;
import com.veldalix.musicroom.ui.view.CustomDialog;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.FontUtils;

import java.util.ArrayList;
import java.util.List;

public class BKPBigLevelActivity extends BaseMvpActivity implements BKPLevelListListener {
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;
	@BindView(R.id.rl)
	RelativeLayout rl;
	private Dialog dialog;
	/**
	 * Both stay 0 until the setting has loaded (onResult). A tap before that, or after a failed load,
	 * passes 0 to the game screen.
	 */
	int minusPoint ;
	int plusPoint ;
	@Override
	protected BasePresenter createPresenter() {
		return newPresenter();
	}

	/**
	 * initData casts presenter to BKPPresenter; the cast holds because createPresenter returns
	 * this method's result.
	 */
	protected BKPPresenter newPresenter() {
		return new BKPPresenter(this);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_bkp_big_level);
		// Must come after setContentView, because binding searches the layout that call has just
		// installed.
		ButterKnife.bind(this);

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		Typeface tf = FontUtils.loadFont();
		tvTitle.setTypeface(tf);

		// Only the level-list result hides this indicator; the setting result leaves it alone.
		showLoading();
		((BKPPresenter) presenter).loadSetting();
		((BKPPresenter) presenter).loadBigLevelList();
	}
	@OnClick(R.id.img_back)
	public void finish(View view) {
		// Calls Activity.finish(); the View parameter only exists so the click binding can reach
		// this method.
		finish();
	}
	// 设置
	@Override
	public void onResult(boolean success, String msg, BKPSetting entity) {
		// On failure the points keep their current values and only the message is shown as a
		// toast.
		if (success) {
			minusPoint = entity.getGlobal_setting().getMinus_point();
			plusPoint = entity.getGlobal_setting().getPlus_point();
		} else {
			showToast(msg);
		}
	}
	/**
	 * Hides loading whatever the outcome. A successful result with a null entity, or with null
	 * levels, returns early and leaves the RecyclerView without a new adapter.
	 */
	@Override
	public void onResult(boolean success, String msg, BKPBigLevelListEntity entity) {
		hideLoading();
		if (success) {
			if(entity == null)
				return;
			showLevels(entity.getLevels());
		} else {
			showToast(msg);
		}
	}

	private void showLevels(List<BKPBigLevelListEntity.LevelsBean> levels) {
		if(levels == null)
			return;
		// Each list result builds a new adapter around the received list.
		BaseQuickAdapter adapter = createAdapter(levels);
		setupRecyclerViewById(adapter, null, R.id.recyclerView);
	}

	// Repeats the bitmap horizontally to fill the given width
	public Bitmap tileBitmap(int width, Bitmap bitmap) {

		// Ceiling division. With a 100 px source and width 250: (100 + 250 - 1) / 100 = 349 / 100
		// = 3 copies, drawn at x 0, 100 and 200, and the last is clipped at 250.
		int count = (bitmap.getWidth() + width - 1) / bitmap.getWidth();

		// RGB_565 has no alpha channel, so the tiled result is fully opaque; its height matches
		// the source bitmap.
		Bitmap bmp = Bitmap.createBitmap(width, bitmap.getHeight(), Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(bmp);
		for (int i = 0; i < count; i++)
		{
			canvas.drawBitmap(bitmap, i*bitmap.getWidth(), 0, null);
		}

		return bmp;
	}

	private BaseQuickAdapter createAdapter(List<BKPBigLevelListEntity.LevelsBean> levels) {
		BKPBigLevelAdapter adapter = new BKPBigLevelAdapter(levels);
		adapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter<?, ?> quickAdapter, View view, int position) {

				// The adapter wraps the same levels list, so position indexes both the adapter and
				// the list sent below.
				BKPBigLevelListEntity.LevelsBean entity = adapter.getItem(position);
				String status = entity.getLock_status();
				// Unlocked only when lock_status is the text "true" or "1"; any other value opens
				// the lock dialog instead.
				if(status.equals("true") || status.equals("1")){
                    Intent intent = new Intent(context, BKPGameActivity.class);
					intent.putExtra("minus_point",minusPoint);
					intent.putExtra("plus_point",plusPoint);
					// The cast requires levels to be an ArrayList of Parcelable items. The game
					// screen gets the whole list plus position to find the tapped level.
					intent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) levels
                    );
					intent.putExtra("position",position);
					startActivity(intent);
				}else{
                    showLockDialog();
				}
			}
		});

		return adapter;

	}


	private void showLockDialog() {
		// Built on the first locked tap only; later taps re-show the same dialog with its size and
		// text unchanged.
		if (dialog == null) {
			dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_connect_spj);
			dialog.show();
			// Outside taps and Back cannot close it, so the tv_close button is the only way to
			// dismiss it.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			Window window = dialog.getWindow();
			window.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams params = window.getAttributes();
			// 290 by 165 dp, converted to pixels for the window attributes.
			params.width = DensityUtils.dp2px(290.0F);
			params.height = DensityUtils.dp2px(165.0F);
			window.setAttributes(params);
			TextView tvContent = (TextView) window.findViewById(R.id.tv_content);
			tvContent.setText("前一关达到三颗星才能解锁呦～");
			dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} else {
			dialog.show();
		}
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initEvent() {

	}
}
