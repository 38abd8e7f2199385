/*
 * Base activity for choosing a picture. A bottom popup offers camera, album and cancel, plus a
 * delete entry in delete mode. A camera or album result goes through a square crop, and the
 * cropped bitmap is handed to onCropFinish and then uploaded. The upload first asks NetworkApi for
 * a Qiniu token, key and domain, then puts the JPEG bytes through a lazily created UploadManager
 * and reports domain plus key to onUploadFinish. Subclasses override the three empty hooks and
 * call showAddPicPopupView or showDeletePicPopupView, which set isAddPic before each show.
 */
package com.raldetix.mechat.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.volley.Response;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.raldetix.mechat.application.R;
import com.raldetix.mechat.network.NetworkApi;
import com.raldetix.mechat.util.FileUtils;
import com.raldetix.mechat.view.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONObject;

public class ChoosePicBaseActivity extends BaseActivity {

    private PopupWindow mChoosePopup;
    private File cameraFile;
    /**
     * Request codes matched in onActivityResult alongside Crop.REQUEST_CROP.
     */
    private final int Request_Camera = 100, Request_Album = 101;
	private UploadManager mUploadManager;
	/**
	 * Domain from the latest token reply, read later in the upload completion to build the file
	 * URL.
	 */
	private String qiNiuPreUrl;

    private boolean isAddPic = true;

    protected void showAddPicPopupView() {
        isAddPic = true;
        showPopupView();
    }

    protected void showDeletePicPopupView() {
        isAddPic = false;
        showPopupView();
    }

    private void showPopupView() {
        // The popup is inflated and wired once, then reused; each show only updates whether the
        // delete entry is visible.
        if(mChoosePopup == null) {
            View layout = getLayoutInflater().inflate(
                    R.layout.popup_choose_pic, null);
            mChoosePopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mChoosePopup.setAnimationStyle(R.style.animation_share);
            mChoosePopup.setBackgroundDrawable(new ColorDrawable(
                    Color.parseColor("#ffffff")));
            mChoosePopup.setOutsideTouchable(true);
            layout.findViewById(R.id.take_phone_tv).setOnClickListener(choosePicListener);
            layout.findViewById(R.id.choose_album_tv).setOnClickListener(choosePicListener);
            layout.findViewById(R.id.cancel_tv).setOnClickListener(choosePicListener);
            layout.findViewById(R.id.tv_delete_photo).setOnClickListener(choosePicListener);
        }
        mChoosePopup.getContentView().findViewById(R.id.tv_delete_photo)
                .setVisibility(isAddPic ? View.GONE : View.VISIBLE);
        // The title view only supplies a window token; Gravity.BOTTOM places the popup at the
        // bottom of the window.
        mChoosePopup.showAtLocation((View) findViewById(R.id.top_title_tv), Gravity.BOTTOM, 0, 0);
    }

    private View.OnClickListener choosePicListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed for every entry. Cancel has no case, so it only closes the
            // popup.
            mChoosePopup.dismiss();
            switch (v.getId()) {
                case R.id.take_phone_tv: //拍照
                    selectPicFromCamera();
                    break;
                case R.id.choose_album_tv: //从相册中获取
                    selectPicFromAlbum();
                    break;
                case R.id.tv_delete_photo: //删除照片
                    onDeletePic();
                    break;
            }
        }
    };
	
	/**
	 * 启动相机程序
	 */
	private void selectPicFromCamera() {
		// When no external directory is available, nothing happens and no camera is started. The
		// file name is the current time in milliseconds plus ".png".
		File dirFile = FileUtils.getExternalDir();
		if(dirFile != null) {
			cameraFile = new File(dirFile, System.currentTimeMillis()+".png");
			Intent mCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera app write the photo into cameraFile, which
			// onActivityResult then reads instead of intent data.
			mCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            mCameraIntent.putExtra("android.intent.extra.screenOrientation",1);
			startActivityForResult(mCameraIntent, Request_Camera);
		}
	}

    protected void onCropFinish(Bitmap cropBitmap) {}

    protected void onDeletePic() {}

	protected void onUploadFinish(String url) {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Request_Camera: {
                // Camera success is judged by whether cameraFile exists, not by resultCode,
                // because the image goes to that file.
                if(cameraFile != null && cameraFile.exists()) {
                    startPhotoZoom(Uri.fromFile(cameraFile));
                }
                break;
            }
            case Request_Album: {
                // The picked image URI arrives in data; with null data, cropping is skipped.
                if(data != null)
                    startPhotoZoom(data.getData());
                break;
            }
            case Crop.REQUEST_CROP: {
                if(data != null) {
                    // The crop output file is decoded and handed to onCropFinish before the upload
                    // starts, so a subclass can show it at once. A non-OK result shows Crop's
                    // error message instead.
                    if (RESULT_OK == resultCode) {
                        Bitmap mCropBitmap = BitmapFactory.decodeFile(Crop.getOutput(data).getPath());
                        onCropFinish(mCropBitmap);
                        uploadBitmap(mCropBitmap);
                    } else {
                        Toast.makeText(this, Crop.getError(data).getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    }

	/**
	 * A null bitmap, for example from a failed decode, means no dialog and no upload.
	 */
	private void uploadBitmap(final Bitmap bitmap) {
		if(bitmap != null) {
            showLoadingDialog();
			NetworkApi.getQiNiuToken(new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					String token = "";
					String fileName = "";
					// Parse errors are only printed; the upload below still runs with whatever
					// values were read.
					try {
						JSONObject jsonObject = new JSONObject(response);
						token = jsonObject.getString("token");
						fileName = jsonObject.getString("key");
						qiNiuPreUrl = jsonObject.getString("domain");

					} catch (Exception ex) {
						ex.printStackTrace();
					}
					
					if (mUploadManager == null) {
						mUploadManager = new UploadManager();
					}
					
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Compresses to JPEG at quality 80 in memory and uploads the byte array under
					// the key from the token reply.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
					mUploadManager.put(baos.toByteArray(), fileName, token, new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo info, JSONObject response) {
                            // Runs on every completion; only a stored file reaches onUploadFinish.
                            hideLoadingDialog();
							if (info.isOK()) {
								// Domain and key are joined directly, so domain "d/" and key "k1"
								// give "d/k1". Any separator has to come from the domain string.
								onUploadFinish(qiNiuPreUrl + key);
							}
						}
					}, null);
				}
			});
		}
	}
	
	/**
     * crop photo
     */
    private void startPhotoZoom(Uri uri) {
        // Crops into FileUtils' temp file at a 1:1 aspect, capped at 700 by 700 pixels. Crop.start
        // delivers its result under Crop.REQUEST_CROP.
        Crop mCrop = new Crop(uri).output(Uri.fromFile(FileUtils.getExternalTempFile()));
        mCrop.withAspect(1, 1).withMaxSize(700, 700);
        mCrop.start(this);
    }
	
	/**
	 * select picture from album
	 */
	private void selectPicFromAlbum() {
		// Picks from external-storage images; the chosen URI comes back under Request_Album.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, Request_Album);
	}
}
