/*
 * Shows a bottom action sheet offering two image sources, camera and album, and starts the
 * matching system activity so the image comes back to the caller's onActivityResult; a helper also
 * starts a square crop. The camera choice asks for the CAMERA permission through RxPermissions and
 * starts capture only when it is granted, with the photo written to tempImagePath; a refusal shows
 * an alert instead. Callers tell the results apart by request code: 1001 for album, 1002 for
 * camera and 1003 for crop. A caller handling 1002 reads the photo from tempImagePath.
 */
package com.cybelor.dealer.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.cybelor.dealer.AppStorage;
import com.cybelor.dealer.R;
import com.cybelor.dealer.dialog.ActionSheetDialog;
import com.cybelor.dealer.dialog.ActionSheetDialog.ItemClickListener;
import com.cybelor.dealer.dialog.ActionSheetDialog.SheetItemColor;
import com.cybelor.dealer.dialog.CustomDialogs;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;

import rx.functions.Action1;

/**
 * 图片获取、剪切工具类。
 */
public class ImageCaptureUtil {

	// 拍照时保存图片的文件路径
	public static String tempImagePath = AppStorage.imagesDir + CommonUtils.generateImageFileName();
	// 剪切后保存的临时文件路径。
	public static final String cropImageUri = "file:///" + AppStorage.tempDir + "/crop.jpg";

	/**
	 * 显示图片选择提示对话框
	 */
	public static void showImagePickDialog(final Activity activity, final RxPermissions rxPermissions) {
		// Back and touching outside both close the sheet, in which case nothing is started and no
		// result arrives.
		new ActionSheetDialog(activity).build().setCancelable(true).setCanceledOnTouchOutside(true)
				.addItem(activity.getString(R.string.add_comment_add_image_camera), SheetItemColor.Black,
						new ItemClickListener() {

							@Override
							public void onItemClick(int position) {
								AppStorage.ensureDirectories();

								// The permission answer arrives asynchronously, so the capture
								// intent is built only inside this callback.
								rxPermissions.request(new String[]{Manifest.permission.CAMERA})
										.subscribe(new Action1<Boolean>() {
											@Override
											public void call(Boolean granted) {
												if (granted) {
													File tempFile = new File(tempImagePath);
													if (tempFile != null) {
														Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
														intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
														if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
															Uri imageUri = FileProvider.getUriForFile(activity,
																	"com.cybelor.dealer.fileprovider", tempFile);
															intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
														} else {
															// Earlier versions accept a plain file Uri.
															intent.putExtra(MediaStore.EXTRA_OUTPUT,
																	Uri.fromFile(tempFile));
														}
														// Because EXTRA_OUTPUT is set, the camera writes the
														// photo to tempImagePath instead of returning it in
														// the result intent.
														activity.startActivityForResult(intent, 1002);
													}
												} else {
													// On denial only this alert with the camera
													// permission message is shown, and no activity is
													// started.
													CustomDialogs.showAlertDialog(activity,
															1, "",
															activity.getString(R.string.need_camera_permission), null);
												}
											}
										});
							}
						})
				.addItem(activity.getString(R.string.add_comment_add_image_albums), SheetItemColor.Black,
						new ItemClickListener() {
							@Override
							public void onItemClick(int position) {
								// The picker returns the chosen image's Uri as the result data
								// under request code 1001.
								Intent intent = new Intent(Intent.ACTION_PICK);
								intent.setType("image/*");
								activity.startActivityForResult(intent, 1001);
							}
						})
				.show();
	}

	/**
	 * 显示图片选择提示对话框
	 */
	public static void showImagePickDialog(final Fragment fragment, final RxPermissions rxPermissions) {
		// Runs the same flow as the Activity version, but takes the context from the fragment and
		// starts activities from the fragment so results go to the fragment's onActivityResult.
		new ActionSheetDialog(fragment.getActivity()).build().setCancelable(true).setCanceledOnTouchOutside(true)
				.addItem(fragment.getString(R.string.add_comment_add_image_camera), SheetItemColor.Black,
						new ItemClickListener() {

							@Override
							public void onItemClick(int position) {
								AppStorage.ensureDirectories();
								rxPermissions.request(new String[]{Manifest.permission.CAMERA})
										.subscribe(new Action1<Boolean>() {
											@Override
											public void call(Boolean granted) {
												if (granted) {
													File tempFile = new File(tempImagePath);
													if (tempFile != null) {
														Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
														intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
														if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
															Uri imageUri = FileProvider.getUriForFile(fragment.getActivity(),
																	"com.cybelor.dealer.fileprovider", tempFile);
															intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
														} else {
															intent.putExtra(MediaStore.EXTRA_OUTPUT,
																	Uri.fromFile(tempFile));
														}
														// Started on the fragment, so code 1002 is delivered
														// to the fragment rather than its activity.
														fragment.startActivityForResult(intent, 1002);
													}
												} else {
													CustomDialogs.showAlertDialog(fragment.getActivity(),
															1, "",
															fragment.getString(R.string.need_camera_permission), null);
												}
											}
										});
							}
						})
				.addItem(fragment.getString(R.string.add_comment_add_image_albums), SheetItemColor.Black,
						new ItemClickListener() {
							@Override
							public void onItemClick(int position) {
								Intent intent = new Intent(Intent.ACTION_PICK);
								intent.setType("image/*");
								fragment.startActivityForResult(intent, 1001);
							}
						})
				.show();
	}

	/**
	 * 剪切图片
	 * 
	 * @param activity
	 *            调用剪切方法的Activity对象
	 * @param selectedImageUri
	 *            被剪切图片的Uri
	 * @param outputUri
	 *            剪切后保存文件的Uri
	 */
	public static void cropImage(Activity activity, Uri selectedImageUri, Uri outputUri) {
		// Uses the com.android.camera.action.CROP action, so the crop works only if an installed
		// app handles that action.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(selectedImageUri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY是宽高的比例
		intent.putExtra("aspectX", 1);
		// A 1:1 aspect with the 200 by 200 output below gives a square 200-pixel image.
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		// These let a selection smaller than 200 by 200 be enlarged to the output size.
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		// With return-data false the bitmap is not put into the result intent, so after request
		// code 1003 the caller reads the JPEG from outputUri.
		intent.putExtra("return-data", false);
		// 开启一个带有返回值的Activity
		activity.startActivityForResult(intent, 1003);
	}
}
