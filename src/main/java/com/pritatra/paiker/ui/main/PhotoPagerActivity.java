/*
 * Full-screen pager of photos passed in the launching intent, with an optional second list of
 * larger images that is loaded over each preview once the preview finishes. initData reads the
 * lists, the start index, the item id and a type code mapped to comment_Type, which later feeds
 * the share URL and the like request. initViews sets up the pager, the "n/total" indicator and the
 * download progress dialog. The save button opens a popup menu whose entries save the image to a
 * file, open a share dialog, send a like, or close the menu; each exit path goes through finish,
 * which applies the zoom-out animation.
 */
package com.pritatra.paiker.ui.main;

import com.pritatra.paiker.global.HostConfig;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.broke.PreviewObj;
import com.pritatra.paiker.data.entity.broke.ShareObj;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.global.AppConfig;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.utils.DialogUtil;
import com.pritatra.paiker.utils.FileUtil;
import com.pritatra.paiker.utils.ToastUtil;
import com.pritatra.paiker.widget.NumberCircleProgressBar;
import com.pritatra.paiker.widget.PhotoViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

@ContentView(R.layout.activity_photo_pager)
public class PhotoPagerActivity extends BaseActivity {

	/**
	 * Intent extra keys; the photo lists themselves arrive under the literal keys "data" and
	 * "data_L".
	 */
	public static final String INDEX = "index";
	public static final String DETAIL_ID = "id";
	public static final String DETAIL_TYPE = "type";

	@ViewInject(R.id.ViewPager)
	private PhotoViewPager mViewPager;
	@ViewInject(R.id.TextView_Indicator)
	private TextView mTvIndicator;
	@ViewInject(R.id.view_finish)
	private View view_finish;

	private PhotoPagerAdapter mAdapter;
	private int mIndex = 0;
	/**
	 * Preview images, one per page; its size is the page count.
	 */
	private ArrayList<PreviewObj> list;
	/**
	 * Optional larger images matched to list by position; it may be shorter than list.
	 */
	private ArrayList<PreviewObj> list_L;
	/**
	 * True only when data_L held at least one entry; gates loading of the larger images.
	 */
	private boolean isLaugh = false;
	private String mId = "";
	private String mType = "";
	/**
	 * Type name sent with the like request and put into the share URL.
	 */
	private String comment_Type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initViews();
	}

	private void initData() {
		list = (ArrayList<PreviewObj>) getIntent().getSerializableExtra("data");
		list_L = (ArrayList<PreviewObj>) getIntent().getSerializableExtra(
				"data_L");
		// A null or empty data_L extra leaves isLaugh false, so pages show previews only.
		if (list_L != null && list_L.size() > 0) {
			isLaugh = true;
		}
		mId = getIntent().getStringExtra(DETAIL_ID);
		String gettype = getIntent().getStringExtra(DETAIL_TYPE);
		mIndex = getIntent().getIntExtra(INDEX, 0);

		if (gettype.length() > 0 && !gettype.equals("")) {
			// "1" maps to fact/Fact and "2" to report/Report; any other code leaves both fields as
			// empty strings.
			switch (gettype) {
			case "1":
				mType = "fact";
				comment_Type = "Fact";
				break;
			case "2":
				mType = "report";
				comment_Type = "Report";
				break;
			}
		}

	}

	private void initViews() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		view_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mAdapter = new PhotoPagerAdapter();
		mViewPager.setAdapter(mAdapter);
		// The indicator is 1-based, so it starts at "1/N" for N photos; onPageSelected turns
		// 0-based position 2 of 5 into "3/5".
		updateIndicator(1, mViewPager.getAdapter().getCount());
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			public void onPageSelected(int position) {
				updateIndicator(position + 1, mViewPager.getAdapter()
						.getCount());
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
		// The page listener is set before this jump to the requested start page, so a change of
		// page here reaches onPageSelected like a swipe.
		mViewPager.setCurrentItem(mIndex);
		// One reusable dialog, shown when a save download starts and cancelled when it ends,
		// whether it succeeds or fails.
		progress = new ProgressDialog(this);
		progress.setMessage("图片下载中...");
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setIndeterminate(true);
	}

	private ProgressDialog progress;

	private void updateIndicator(int index, int total) {
		mTvIndicator.setText(index + "/" + total);
	}

	@Event({ R.id.TextView_Save })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.TextView_Save:
			showPhotoMenu();
			break;
		}
	}

	/**
	 * ImageLoader fetches the bitmap for the mIndex entry with the progress dialog shown; success
	 * writes it through saveFile and confirms with a dialog, failure cancels progress and shows a
	 * toast.
	 */
	private void doSth() {
		ImageLoader.getInstance().loadImage(list.get(mIndex).getImgUrl(),
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						progress.show();

					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
						progress.cancel();
						ToastUtil.showToast(PhotoPagerActivity.this, "图片下载失败");
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						progress.cancel();
						saveFile(arg2);
						// The button handler is empty because an AlertDialog button already
						// dismisses the dialog when pressed.
						android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(
								PhotoPagerActivity.this, R.style.CustomDialog)
								.setTitle("成功").setMessage("成功保存到相册")
								.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
									}
								}).create();
						alertDialog.show();
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});
	}

	private void saveFile(Bitmap bm) {
		// The name is the image directory plus the current time in milliseconds, e.g. 123456 gives
		// DIR_IMG + "123456.jpg", so saves made in different milliseconds get distinct files.
		String jpegName = AppConfig.DIR_IMG + System.currentTimeMillis()
				+ ".jpg";
		FileUtil.saveBitmap(PhotoPagerActivity.this, bm, jpegName);
	}

	/**
	 * Builds one page per preview; each page's view is also its key object, so isViewFromObject
	 * compares identity and destroyItem removes the view it is given.
	 */
	private class PhotoPagerAdapter extends PagerAdapter {

		/**
		 * Previews show the same placeholder while loading, on failure and for an empty URL, and
		 * are cached in memory and on disk.
		 */
		private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_483_300)
				.showImageOnFail(R.drawable.default_483_300)
				.showImageOnLoading(R.drawable.default_483_300)
				.cacheInMemory(true).cacheOnDisk(true).build();
		/**
		 * Larger images carry no placeholders, so nothing replaces the preview in the view while
		 * they load.
		 */
		private DisplayImageOptions L_mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();

		public PhotoPagerAdapter() {

		}

		@Override
		public int getCount() {
			// A null list gives zero pages rather than an exception.
			return list != null ? list.size() : 0;
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			// Each page inflates its own layout, holding a zoomable PhotoView and a circular
			// progress bar that is shown while a load runs and hidden when it completes, fails or
			// is cancelled.
			View view = LayoutInflater.from(PhotoPagerActivity.this).inflate(
					R.layout.photo_view, null);
			PhotoView photoView = (PhotoView) view.findViewById(R.id.pv);
			final NumberCircleProgressBar numbercircleprogress_bar = (NumberCircleProgressBar) view
					.findViewById(R.id.numbercircleprogress_bar);

			ImageLoader.getInstance().displayImage(list.get(position).getImgUrl(),
					photoView, mOptions, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {
                            numbercircleprogress_bar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1,
                                                    FailReason arg2) {
                            numbercircleprogress_bar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String arg0, View arg1,
                                                      Bitmap arg2) {
                            numbercircleprogress_bar.setVisibility(View.GONE);
                            // Once the preview is shown, load the larger image over it
                            if (isLaugh && (position < list_L.size())) {
                                numbercircleprogress_bar
                                        .incrementProgressBy(0);
                                ImageLoader.getInstance().displayImage(
                                        list_L.get(position)
                                                .getImgUrl(),
                                        photoView, L_mOptions,
                                        new ImageLoadingListener() {

                                            @Override
                                            public void onLoadingStarted(
                                                    String arg0, View arg1) {
                                                numbercircleprogress_bar
                                                        .setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onLoadingFailed(
                                                    String arg0, View arg1,
                                                    FailReason arg2) {
                                                numbercircleprogress_bar
                                                        .setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onLoadingComplete(
                                                    String arg0, View arg1,
                                                    Bitmap arg2) {
                                                numbercircleprogress_bar
                                                        .setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onLoadingCancelled(
                                                    String arg0, View arg1) {
                                                numbercircleprogress_bar
                                                        .setVisibility(View.GONE);
                                            }
                                        },
                                        new ImageLoadingProgressListener() {
                                            public void onProgressUpdate(
                                                    String imageUri, View view,
                                                    int current, int total) {
                                                // Progress is turned into a percentage, e.g. 512 of
                                                // 2048 bytes gives round(100 * 512 / 2048) = 25
                                                // passed to the bar.
                                                numbercircleprogress_bar
                                                        .incrementProgressBy((int) Math
                                                                .round(100.0F * current / total));
                                                numbercircleprogress_bar
                                                        .setVisibility(View.VISIBLE);
                                            }
                                        });
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                            numbercircleprogress_bar.setVisibility(View.GONE);
                        }
                    }, new ImageLoadingProgressListener() {

                        @Override
                        public void onProgressUpdate(String arg0, View arg1,
                                                     int arg2, int arg3) {
                            numbercircleprogress_bar
                                    .incrementProgressBy((int) Math.round(100.0F
                                            * arg2 / arg3));

                        }
                    });
			// Tapping the photo closes the viewer through finish, so the zoom-out animation
			// applies here too.
			photoView
					.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
						@Override
						public void onPhotoTap(View arg0, float arg1, float arg2) {
							finish();
						}
					});
			photoView
					.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

						@Override
						public void onPhotoTap(View arg0, float arg1, float arg2) {
							finish();
						}
					});
			// Both -1 values equal MATCH_PARENT, so each page fills the pager.
			container.addView(view, -1, -1);
			return view;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public void finish() {
		// The exit animation is set right after super.finish(); the 0 means no enter animation for
		// the screen returned to.
		super.finish();
		overridePendingTransition(0, R.anim.zoomout);
	}

	/**
	 * Rebuilt on each showPhotoMenu call; every entry dismisses it after acting.
	 */
	private PopupWindow photoMenu;

	public void showPhotoMenu() {

		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.popwindow_photomenu, null);

		TextView pop_photo_save = (TextView) popupWindow
				.findViewById(R.id.pop_photo_save);
		TextView pop_photo_share = (TextView) popupWindow
				.findViewById(R.id.pop_photo_share);
		TextView pop_photo_praise = (TextView) popupWindow
				.findViewById(R.id.pop_photo_praise);
		TextView pop_photo_cancel = (TextView) popupWindow
				.findViewById(R.id.pop_photo_cancel);

		pop_photo_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSth();
				if (photoMenu != null) {
					photoMenu.dismiss();
				}
			}
		});

		pop_photo_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShareDialog();
				if (photoMenu != null) {
					photoMenu.dismiss();
				}
			}
		});

		pop_photo_praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				opDetail("like");

				if (photoMenu != null) {
					photoMenu.dismiss();
				}
			}
		});

		pop_photo_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (photoMenu != null) {
					photoMenu.dismiss();
				}
			}

		});

		// Focusable is true so the popup takes focus; the interceptor returns false so touches are
		// handled normally, and a background drawable is set because PopupWindow needs one to
		// close on outside touches on older Android versions.
		photoMenu = new PopupWindow(popupWindow,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		photoMenu.setTouchable(true);
		photoMenu.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		photoMenu.setBackgroundDrawable(new BitmapDrawable());
		// The menu is anchored just below the pager view.
		photoMenu.showAsDropDown(mViewPager);
	}

	/**
	 * 分享
	 */
	private void showShareDialog() {

		// A fragment already tagged "dialog" is removed in the same transaction, so at most one
		// share dialog stays; addToBackStack lets Back undo the transaction.
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(
				"dialog");
		if (prev != null) {
			ft.remove(prev);
		}

		// For type code "1" and id 42 this gives SHARE_PHOTO +
		// "/activity/content?type=Fact&id=42"; an unknown code leaves the type parameter empty.
		String shareUrl = HostConfig.SHARE_PHOTO + "/activity/content?type="
				+ comment_Type + "&id=" + mId;

		ft.addToBackStack(null);

		ShareObj share = new ShareObj();
		share.setShareType(4);
		String shareTitle = "来自 交通拍客 的分享";
		share.setImageUrl(HostConfig.SHARE_PHOTO + "/img/logo.png");
		share.setUrl(shareUrl);
		share.setContent("交通拍客");
		share.setTitle(shareTitle);

		ShareOptionFragment sharedialog = ShareOptionFragment
				.newInstance(share);

		sharedialog.show(ft, "dialog");
	}

	/**
	 * 赞
	 */
	private void opDetail(String action) {
		// Without a login no request is sent: the user gets a prompt and is taken to the login
		// screen instead.
		if (!DataManager.getInstance().isLogin()) {
			// 跳转到登录页面
			ToastUtil.showToast(this, R.string.please_login_first);
			UiHelper.toLoginActivity(this);
		} else {
			// 点赞
			UserInfo userInfo = DataManager.getInstance().getUserInfo();

			// A progress dialog covers the request and is dismissed in both callbacks before any
			// toast appears.
			final Dialog dialog = DialogUtil.showProgressDialog(this, 0,
					R.string.submiting_data);
			HomepageApi.opDetail(comment_Type, action, userInfo.getUserid(),
					mId, new OnResponseListener<BaseHttpResponse>() {
						@Override
						public void onSuccess(BaseHttpResponse response) {
							dialog.dismiss();
							if (response.isSuccessfull()) {
								ToastUtil.showToast(PhotoPagerActivity.this,
										"点赞成功");
							} else {
								// When the server reports failure, the text shown is the response
								// data's string form rather than a fixed message.
								ToastUtil.showToast(PhotoPagerActivity.this,
										response.getData().toString());
							}
						}

						@Override
						public void onError(ErrorType errorType,
								String errorMessage) {
							dialog.dismiss();
							ToastUtil.showToast(PhotoPagerActivity.this,
									R.string.network_err_info);
						}
					});

		}
	}

}
