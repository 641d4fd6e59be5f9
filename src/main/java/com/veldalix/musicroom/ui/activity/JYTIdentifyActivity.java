/*
 * Runs a form screen where the user enters name, ID card number, teacher, institution, region,
 * address, gender and a photo, then submits them as one JSON identity request through
 * IdentifyPresenter. On start it asks the presenter for the province tree, and the region picker
 * opens only after the callback has stored it; the picker writes the chosen ids into fields that
 * the request reads later. The photo comes from the camera or the gallery into picturePath. On
 * submit the form is checked, the JSON is built with the photo's future remote URL, and the photo
 * is uploaded on a worker thread. A successful upload posts to the main-thread handler, which
 * sends the JSON; the presenter's reply closes the loading dialog and finishes the screen a second
 * later.
 */
package com.veldalix.musicroom.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.contract.JYTIdentifyListener;
import com.veldalix.musicroom.base.AppConfig;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.model.JYTIdentifyInfoEntity;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.ProvinceEntity;
import com.veldalix.musicroom.presenter.IdentifyPresenter;
import com.veldalix.musicroom.ui.view.CustomDialog;
import com.veldalix.musicroom.utlis.CommonUtils;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.FileNames;
import com.veldalix.musicroom.utlis.FileUtils;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.GlideUtil;
import com.veldalix.musicroom.utlis.Logger;
import com.veldalix.musicroom.utlis.OssManager;
import com.veldalix.musicroom.utlis.TextLoadingDialogs;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JYTIdentifyActivity extends BaseMvpActivity  implements JYTIdentifyListener {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_hyzh)
    TextView tvVip;
    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.edt_zdls)
    EditText edtTeacher;
    @BindView(R.id.edt_no)
    EditText edtNo;
    @BindView(R.id.edt_szjg)
    EditText edtJiGou;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.edt_address)
    EditText edtXXDZ;
    @BindView(R.id.img_pic)
    ImageView imgPic;
    @BindView(R.id.img_delete_pic)
    ImageView imgDelete;
    /**
     * Created in submitIdentify and kept up through both the upload and the submit; it is
     * dismissed on upload failure, when requestJson is missing, and by the submit reply.
     */
    Dialog loadingDialog;
    /**
     * Display names of the current picker selection, joined with tabs into tvCity on confirm;
     * empty strings until the picker first opens.
     */
    String provinceName="";
    String cityName="";
    String areaName="";
    /**
     * Built by submitIdentify before the upload starts and read by the handler once the upload
     * succeeds; null until the first valid submit.
     */
    JSONObject requestJson;
    /**
     * Storage key from FileNames.picName(), set in submitIdentify; remotePicPath is
     * AppConfig.ossBucketUrl() plus this key and goes into the request as pic_path before the
     * upload runs.
     */
    private String objectName;
    String remotePicPath;
    OssManager ossManager;
    @BindView(R.id.rb_man)
    RadioButton rbMan;
    @BindView(R.id.rb_women)
    RadioButton rbWomen;
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The casts in initData, the handler and the region code need an IdentifyPresenter, so any
     * override must still return that type.
     */
    protected IdentifyPresenter newPresenter() {
        return new IdentifyPresenter(this);
    }

    @Override
    protected void initView() {
        // setContentView must come first, because ButterKnife.bind looks up the @BindView ids in
        // the inflated layout.
        setContentView(R.layout.activity_jyt_identify);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        tvTitle.setTypeface(FontUtils.loadFont());
        // Concatenation with an empty string turns a null mobile into the text null instead of
        // throwing.
        tvVip.setText(UserManager.getInstance().getMobile()+"");
        ((IdentifyPresenter) presenter).loadProvinces();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initEvent() {

    }
    /**
     * Cities of the shown province and areas of the shown city; the wheel adapters read these
     * fields on each call, so reassigning them changes what a newly set adapter lists.
     */
    List<ProvinceEntity.ProvinceCityInfoBean.CityInfoBean> cityInfos;
    List<ProvinceEntity.ProvinceCityInfoBean.CityInfoBean.AreaInfoBean> areaInfos;


    /**
     * Request codes for startActivityForResult. onActivityResult compares against the literals 1
     * and 2, and the handler reuses 1 as its upload-done message code.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_CHOOSE_PICTURE = 2;



    /**
     * File the camera app is told to write into; for request 1 onActivityResult takes the path
     * from here rather than from the result intent.
     */
    private File photoFile;
    private Uri photoUri;
    private String picturePath; //图片路径
    /**
     * Set true by onRequestPermissionsResult when a camera result (code 100) is a denial; nothing
     * resets it.
     */
    private boolean permissionDenied;

    /**
     * Created on the main thread without a Looper argument, so it binds to the main looper and
     * handleMessage runs there even when the upload callback sends from another thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what 1 means the photo upload finished; requestJson is built before the upload
                // starts, so this branch normally finds it set.
                case REQUEST_TAKE_PHOTO:
                    if (requestJson != null) {
                        ((IdentifyPresenter) presenter).submitIdentity(requestJson.toString());
                    } else {
                        showToast("数据异常");
                        TextLoadingDialogs.dismissDialog(loadingDialog);
                    }


                    break;
                // Posted with a 1000 ms delay after a successful submit, so the server's toast
                // shows before the screen closes.
                case 100:
                    finish();
                    break;

            }
        }
    };

    /**
     * img_delete_pic is listed here too but has no case below, so only deletePic acts on it.
     */
    @OnClick({R.id.img_back, R.id.tv_city,R.id.img_pic,R.id.tv_identify,R.id.img_delete_pic})
    public void bindClick(View view) {
        switch (view.getId()) {
            case R.id.tv_identify:
                submitIdentify();
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_city:
                // provinceEntity stays null until onResult delivers the provinces, so the picker
                // cannot open before the provinces have loaded.
                if(provinceEntity==null){
                    showToast("正在准备数据，请稍后再试");
                    return;
                }
                showProvincePicker();
                break;
            case R.id.img_pic:
                showPicChooser();
                break;
        }
    }
    /**
     * Setting picturePath to an empty string makes the TextUtils.isEmpty check in submitIdentify
     * reject the form until a new photo is chosen.
     */
    @OnClick(R.id.img_delete_pic)
    public void deletePic(){
        picturePath="";
        imgPic.setImageResource(R.drawable.ic_upload_pic);
        imgDelete.setVisibility(View.GONE);
    }

    /**
     * Bottom sheet with cancel, gallery and camera actions; its window is pinned to the bottom
     * edge and stretched to the full screen width.
     */
    private void showPicChooser() {
        Dialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_choose_pic);
        dialog.show();
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView tv_choose = (TextView) dialog.findViewById(R.id.tv_choose);
        TextView tv_take_photo = (TextView) dialog.findViewById(R.id.tv_take_photo);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtils.getScreenWidth(context);
        window.setAttributes(lp);

        tv_cancel.setOnClickListener(v -> dismissDialog(dialog, v));
        tv_take_photo.setOnClickListener(v -> takePhoto(dialog, v));
        tv_choose.setOnClickListener(v -> choosePicture(dialog, v));

    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * From Android M runtime permissions apply: the camera opens at once only if CAMERA is already
     * granted, otherwise a request with code 100 is raised. The chooser dialog is dismissed in
     * both cases.
     */
    private void takePhoto(Dialog dialog, View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestCameraPermission();
        } else {
            openCamera();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void choosePicture(Dialog dialog, View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission();
        } else {
            openGallery();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * When READ_EXTERNAL_STORAGE is missing, the request uses code 200, which
     * onRequestPermissionsResult has no case for; the gallery opens on a later tap once the grant
     * is in place.
     */
    public void requestStoragePermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
        } else {
            openGallery();
        }
    }

    /**
     * After a grant under code 100 nothing opens the camera automatically; openCamera runs on the
     * next tap that finds the permission granted.
     */
    public void requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    100);
        } else {
            openCamera();
        }
    }

    /**
     * 打开相册
     */
    private void openGallery() {
        try {
            // ACTION_PICK over the external images collection, with setType narrowing it to image
            // MIME types. A RuntimeException, such as no activity able to handle the intent, is
            // shown as a prompt to grant access.
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i.setType("image/*");
            startActivityForResult(i, REQUEST_CHOOSE_PICTURE);
        } catch (RuntimeException e) {
            showToast("请授权");
        }
    }
    private void openCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Names the output file with the current time in milliseconds plus .jpg, so each
            // capture gets a new file.
            photoFile = FileUtils.getRootFile(System.currentTimeMillis() + ".jpg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoUri = FileProvider.getUriForFile(this,
                        "com.jiuyueqinfang.app.fileprovider", photoFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, REQUEST_TAKE_PHOTO);
            } else {
                // Below N the plain file Uri is passed to the camera as it is.
                photoUri = Uri.fromFile(photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, REQUEST_TAKE_PHOTO);
            }
        } catch (RuntimeException e) {
            showToast("请授权");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted, so nothing is recorded.
        if (grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            // Only the camera request (code 100) is inspected, and a denial of any entry sets
            // permissionDenied.
            case 100: {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        permissionDenied = true;
                    }
                }
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or camera leaves picturePath and the preview unchanged.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // 2 is REQUEST_CHOOSE_PICTURE: the returned content Uri is turned into a file path through
        // the MediaStore DATA column, because the image loader and the uploader both take a path.
        if (requestCode == 2) {
            Uri imageUri = data.getData();
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            Cursor c = this.getContentResolver().query(imageUri, filePathColumns, null, null,
                    null);
            if (c == null) {
                showToast("无法读取图片");
                return;
            }
            int columnIndex = c.getColumnIndex(filePathColumns[0]);
            // A missing column (-1) or an empty cursor stops with a toast; the cursor is closed on
            // every path out.
            if (columnIndex == -1 || !c.moveToFirst()) {
                c.close();
                showToast("无法读取图片");
                return;
            }
            picturePath = c.getString(columnIndex);
            c.close();
            showPicture();
        } else if (requestCode == 1) {
            picturePath = photoFile.getPath();
            showPicture();
        }
    }
    /**
     * 上传图片到远端
     */
    private void uploadPicToOss() {
        // Runs on a new thread for each submit and reads picturePath and objectName when it
        // starts; submitIdentify sets objectName just before this call.
        new Thread(new Runnable() {
            @Override
            public void run() {

                ossManager = new OssManager.Builder(JYTIdentifyActivity.this)
                        .setAccessKeyId("YOUR_ACCESS_KEY_ID")
                        .setAccessKeySecret("YOUR_ACCESS_KEY_SECRET")
                        .setEndpoint("https://oss-cn-beijing.aliyuncs.com")
                        .setBucketName("YOUR_BUCKET_NAME")
                        .setUploadFilePath(picturePath)
                        .setObjectKey(objectName)
                        .build();
                ossManager.setPutCallback(new OssManager.PutObjectCallback() {
                    @Override
                    public void onUploadSuccess(PutObjectRequest putObjectRequest, PutObjectResult result) {

                        // Success goes to the main thread through the handler with what = 1, which
                        // sends the identity request.
                        Message msg = Message.obtain();
                        msg.what = REQUEST_TAKE_PHOTO;
                        handler.sendMessage(msg);

                    }

                    @Override
                    public void onUploadFailure(PutObjectRequest putObjectRequest, ClientException clientExcepion, ServiceException serviceException) {
                        // on the SDK's thread: the dialog and the toast are the UI thread's
                        runOnUiThread(() -> {
                        TextLoadingDialogs.dismissDialog(loadingDialog);
                        if (null != clientExcepion) {
                            showToast(clientExcepion.getMessage());
                            // 本地异常如网络异常等
                            Logger.error("localError", clientExcepion.getMessage());
                        }

                        if (null != serviceException) {
                            // 服务异常
                            Logger.error("ErrorCode", serviceException.getErrorCode());
                            Logger.error("RequestId", serviceException.getRequestId());
                            Logger.error("HostId", serviceException.getHostId());
                            Logger.error("RawMessage", serviceException.getRawMessage());
                            showToast(serviceException.getRawMessage());
                        }
                        });
                    }
                });
                // Progress reports arrive here but nothing is shown.
                ossManager.setProgressListener(new OssManager.PutProgressListener() {
                    @Override
                    public void onProgress2(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {

                    }
                });
                ossManager.upload();
            }
        }).start();
    }

    /**
     * GlideUtil gets the local path as an Object and loads it into imgPic; the delete button
     * appears only once a picture is set.
     */
    private void showPicture() {
        GlideUtil.loadImage(context,(Object) picturePath,imgPic);
        imgDelete.setVisibility(View.VISIBLE);
    }


    /**
     * Province tree callback. A successful but null entity is ignored, which keeps provinceEntity
     * null so the region picker stays blocked; a failure shows msg.
     */
    @Override
    public void onResult(boolean result, String msg, ProvinceEntity entity) {
        if (result) {
            if (entity == null) {
                return;
            }

            provinceEntity = entity;

        } else {
            showToast(msg);
        }
    }

    /**
     * Identity submit reply: the loading dialog closes in both cases. On success the server
     * message is shown and what 100 is posted to finish the screen one second later.
     */
    @Override
    public void onResult(boolean result, String msg, NormalResult normalResult) {
        TextLoadingDialogs.dismissDialog(loadingDialog);
        if (result) {
            showToast(normalResult.message);
            handler.sendEmptyMessageDelayed(100, 1000);
        } else {
            showToast(msg);
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first problem with a toast: name, ID
     * present, ID valid per CommonUtils.isValidIdCard, teacher, institution, region, address, then
     * photo. For example, a valid name and ID with an empty teacher shows 请输入指导老师 and sends
     * nothing.
     */
    private void submitIdentify(){
        String name = edtName.getText().toString().trim();
        String teacher = edtTeacher.getText().toString().trim();
        String no = edtNo.getText().toString().trim();
        String jigou = edtJiGou.getText().toString().trim();
        String city = tvCity.getText().toString().trim();
        String xxdz = edtXXDZ.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请填写您的姓名");
            return;
        }
        if (TextUtils.isEmpty(no)) {
            showToast("请填写您的身份证号码");
            return;
        }
        if (!CommonUtils.isValidIdCard(no)) {
            showToast("请填写正确的身份证号");
            return;
        }
        if (TextUtils.isEmpty(teacher)) {
            showToast("请输入指导老师");
            return;
        }

        if (TextUtils.isEmpty(jigou)) {
            showToast("请输入所在机构");
            return;
        }
        // The region counts as chosen once tvCity no longer holds this prompt text, which is the
        // case after tv_sure has written the tab-joined names.
        if (city.equals("请选择您的城市")) {
            showToast("请选择您的城市");
            return;
        }
        if (TextUtils.isEmpty(xxdz)) {
            showToast("请输入您的详细地址");
            return;
        }

        if (TextUtils.isEmpty(picturePath)) {
            showToast("请上传照片");
            return;
        }
        requestJson = new JSONObject();
        try {
            requestJson.put("mobile", UserManager.getInstance().getMobile());
            requestJson.put("name", name);
            requestJson.put("teacher", teacher);
            requestJson.put("institution", jigou);
            // provinceId, cityId and areaId are set when the picker opens and each time a wheel
            // moves, not when the user confirms.
            requestJson.put("province", provinceId);
            requestJson.put("city", cityId);
            requestJson.put("area", areaId);
            requestJson.put("id_card", no);
            // A checked rbWomen sends 0; any other state, including neither button checked, sends
            // 1.
            requestJson.put("gender", rbWomen.isChecked()?0:1);
            requestJson.put("address", xxdz);

            // The remote URL is fixed before the upload so that it can go into the request; the
            // upload then stores the file under this same objectName.
            objectName = FileNames.picName();
            remotePicPath = AppConfig.ossBucketUrl() + objectName;
            requestJson.put("pic_path", remotePicPath);

            // The dialog stays up until the upload fails or the submit reply arrives.
            loadingDialog = TextLoadingDialogs.createTextLoadingDialog(this, "正在处理");
            TextLoadingDialogs.showDialog(loadingDialog);
            uploadPicToOss();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String provinceId;
    private String cityId;
    private String areaId;
    private ProvinceEntity provinceEntity;

    /**
     * Region picker with three linked wheels. Opening it selects the first province, its first
     * city and that city's first area, and it writes their ids and names to the fields at once,
     * even if the user then cancels. Each province and city must have a non-empty list of cities
     * or areas, because index 0 is read without checks.
     */
    private void showProvincePicker() {
        Dialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_province);
        dialog.show();
        // Tapping outside the dialog or pressing back does not close it, so only tv_cancel or
        // tv_sure can.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtils.getScreenWidth(context);
        window.setAttributes(lp);

        WheelView wheel_province = (WheelView) dialog.findViewById(R.id.wv_province);
        WheelView wheel_city = (WheelView) dialog.findViewById(R.id.wv_city);
        WheelView wheel_area = (WheelView) dialog.findViewById(R.id.wv_area);

        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) dialog.findViewById(R.id.tv_sure);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        List<ProvinceEntity.ProvinceCityInfoBean> province_city_info = provinceEntity.getProvince_city_info();


        // Seed state is province 0, city 0, area 0, which matches the setCurrentItem(0) calls at
        // the end.
        ProvinceEntity.ProvinceCityInfoBean bean = province_city_info.get(0);
        cityInfos = bean.getCity_info();
        areaInfos = cityInfos.get(0).getArea_info();

        provinceName = bean.getProvince_name();
        provinceId=bean.getProvince_id();
        cityName=cityInfos.get(0).getCity_name();
        cityId=cityInfos.get(0).getCity_id();
        areaName=areaInfos.get(0).getName();
        areaId=areaInfos.get(0).getArea_id();

       wheel_area.setAdapter(new WheelAdapter<String>() {
            @Override
            public int getItemsCount() {
                return  areaInfos.size();
            }

            @Override
            public String getItem(int i) {
                return areaInfos.get(i).getName();
            }

            // indexOf always answers 0; the selection is tracked by index through the item
            // listeners.
            @Override
            public int indexOf(String s) {
                return 0;
            }
        });

        wheel_city.setAdapter(new WheelAdapter<String>() {
            @Override
            public int getItemsCount() {
                return cityInfos.size();
            }

            @Override
            public String getItem(int i) {
                return cityInfos.get(i).getCity_name();
            }

            @Override
            public int indexOf(String s) {
                return 0;
            }
        });
        wheel_province.setAdapter(new WheelAdapter<String>() {
            @Override
            public int getItemsCount() {
                return province_city_info.size();
            }

            @Override
            public String getItem(int i) {
                return province_city_info.get(i).getProvince_name();
            }

            @Override
            public int indexOf(String o) {
                return 0;
            }
        });
        // A province change swaps cityInfos and areaInfos, gives the city and area wheels new
        // adapters over them, resets both to item 0 and records that city and area. For example,
        // choosing province 3 selects its city 0 and that city's area 0 until the user moves those
        // wheels.
        wheel_province.setOnItemSelectedListener(i->{

            ProvinceEntity.ProvinceCityInfoBean provinceCityInfoBean = province_city_info.get(i);
            provinceId=provinceCityInfoBean.getProvince_id();
            provinceName=provinceCityInfoBean.getProvince_name();
            cityInfos = provinceCityInfoBean.getCity_info();
            wheel_city.setAdapter(new WheelAdapter<String>() {
                @Override
                public int getItemsCount() {
                    return cityInfos.size();
                }

                @Override
                public String getItem(int i) {
                    return cityInfos.get(i).getCity_name();
                }

                @Override
                public int indexOf(String s) {
                    return 0;
                }
            });
            wheel_city.setCurrentItem(0);
            ProvinceEntity.ProvinceCityInfoBean.CityInfoBean cityInfoBean = cityInfos.get(0);
            cityId=cityInfoBean.getCity_id();
            cityName=cityInfoBean.getCity_name();
            areaInfos = cityInfoBean.getArea_info();
            areaId=areaInfos.get(0).getArea_id();
            areaName=areaInfos.get(0).getName();
            wheel_area.setAdapter(new WheelAdapter<String>() {
                @Override
                public int getItemsCount() {
                    return areaInfos.size();
                }

                @Override
                public String getItem(int i) {

                    return areaInfos.get(i).getName();
                }

                @Override
                public int indexOf(String o) {
                    return 0;
                }
            });
            wheel_area.setCurrentItem(0);

            // Replaces the city listener with the same logic as the one set below; each city
            // change rebuilds the area wheel and its listener in turn.
            wheel_city.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int i) {
                    ProvinceEntity.ProvinceCityInfoBean.CityInfoBean cityInfoBean = cityInfos.get(i);
                    cityId=cityInfoBean.getCity_id();
                    cityName=cityInfoBean.getCity_name();
                    areaInfos = cityInfoBean.getArea_info();
                    areaId=areaInfos.get(0).getArea_id();
                    areaName=areaInfos.get(0).getName();
                    wheel_area.setAdapter(new WheelAdapter<String>() {
                        @Override
                        public int getItemsCount() {
                            return areaInfos.size();
                        }

                        @Override
                        public String getItem(int i) {
                            return areaInfos.get(i).getName();
                        }

                        @Override
                        public int indexOf(String o) {
                            return 0;
                        }
                    });
                    wheel_area.setCurrentItem(0);
                    wheel_area.setOnItemSelectedListener(new OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int i) {
                            ProvinceEntity.ProvinceCityInfoBean.CityInfoBean.AreaInfoBean areaInfoBean = areaInfos.get(i);
                            areaId=areaInfoBean.getArea_id();
                            areaName=areaInfoBean.getName();
                        }
                    });
                }
            });
        });


       // Listeners for the first province's lists at open time; the province listener above
       // replaces the city listener on every province change.
       wheel_area.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
               ProvinceEntity.ProvinceCityInfoBean.CityInfoBean.AreaInfoBean areaInfoBean = areaInfos.get(i);
                areaId=areaInfoBean.getArea_id();
                areaName=areaInfoBean.getName();
            }
        });
       wheel_city.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {

                ProvinceEntity.ProvinceCityInfoBean.CityInfoBean cityInfoBean = cityInfos.get(i);
                cityId=cityInfoBean.getCity_id();
                cityName=cityInfoBean.getCity_name();
                areaInfos = cityInfoBean.getArea_info();
                areaId=areaInfos.get(0).getArea_id();
                areaName=areaInfos.get(0).getName();
               wheel_area.setAdapter(new WheelAdapter<String>() {
                    @Override
                    public int getItemsCount() {
                        return areaInfos.size();
                    }

                    @Override
                    public String getItem(int i) {
                        return areaInfos.get(i).getName();
                    }

                    @Override
                    public int indexOf(String o) {
                        return 0;
                    }
                });
               wheel_area.setCurrentItem(0);
               wheel_area.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int i) {
                        ProvinceEntity.ProvinceCityInfoBean.CityInfoBean.AreaInfoBean areaInfoBean = areaInfos.get(i);
                        areaId=areaInfoBean.getArea_id();
                        areaName=areaInfoBean.getName();
                    }
                });
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Names are joined with tab characters, and submitIdentify only checks that this
               // text differs from the prompt.
               tvCity.setText(provinceName+"\t"+cityName+"\t"+areaName);
               dialog.cancel();
            }
        });
        // All wheels start at item 0, so what is shown matches the ids seeded above.
        wheel_province.setCurrentItem(0);
        wheel_city.setCurrentItem(0);
        wheel_area.setCurrentItem(0);

        // Non-cyclic wheels stop at the ends instead of wrapping around.
        wheel_province.setCyclic(false);
        wheel_city.setCyclic(false);
        wheel_area.setCyclic(false);
    }

    /**
     * Identity-info callback from the listener interface; this screen takes no action on it.
     */
    @Override
    public void onResult(boolean result, String msg, JYTIdentifyInfoEntity result_data) {

    }
}
