/*
 * Binds a list of comments into list rows: the author's avatar, nickname, age styled by gender,
 * distance and display time measured from the current account's position, a region label,
 * smiley-converted text and an optional thumbnail. In the default mode each row also shows its
 * floor number and, when the comment answers another, a truncated quote of that comment; in the
 * "comments to me" mode it shows the commented topic's title instead. Each row's menu button
 * carries its position, cid and flags as keyed view tags. mOnClick copies them into adapter
 * fields, shows one of five menus, and the menu listeners pass the chosen action with the stored
 * position or cid to an OnTopicBtnClickListener.
 */
package com.aldelix.fellow.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.BrowseImageActivity;
import com.aldelix.fellow.activity.UserInfoBrowseActivity;
import com.aldelix.fellow.chat.utils.SmileUtils;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.image.ImageAsyncCallback;
import com.aldelix.fellow.network.bean.meta.Comment;
import com.aldelix.fellow.network.bean.meta.Topic;
import com.aldelix.fellow.network.bean.meta.User;
import com.aldelix.fellow.utils.FellowDialogUtils;
import com.aldelix.fellow.utils.FellowLocationUtils;
import com.aldelix.fellow.utils.FellowTextUtils;
import com.aldelix.fellow.utils.FormatTime;
import com.aldelix.fellow.utils.PlatformUtils;
import com.aldelix.fellow.utils.TimeUtil;
import com.aldelix.fellow.view.AvatorView;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter {
	public int currentShowBtnLayoutPosition = -1;
	/**
	 * Set only through the two-argument constructor and fixed for the adapter's life. It picks the
	 * row layout mode and the menus, and also hides the button when the comment's target topic is
	 * deleted.
	 */
	private boolean isCommentMe;
	private ArrayList<Comment> mComments;
	private OnTopicBtnClickListener mOnTopicBtnClickListener;
	private Context context;
	/**
	 * A snapshot of the current account's coordinates, taken once in the constructor. Every
	 * distance is measured from it, so a later change of the account's location does not move
	 * already computed distances.
	 */
	private double myLatitude, myLongitude;
	/**
	 * mCommentPosition, mCid, isHost, isMyComment and isDeleted are written by mOnClick from the
	 * tapped button's tags and read by the menu listeners, so they always describe the last row
	 * whose button was tapped.
	 */
	private int mCommentPosition;
	private long mCid;
	private boolean isHost;
	private boolean isMyComment;
	private boolean isDeleted;
	/**
	 * The menu currently on screen; each menu listener dismisses it and drops the reference once
	 * an item is chosen.
	 */
	private AlertDialog mAlertDialog;
	/**
	 * Null until setTopic is called. While null, every row gets isHost false and hosterLogo
	 * visibility is left as the recycled row had it.
	 */
	private User mTopicHoster;
	/**
	 * Limit measured with FellowTextUtils.getWordCount; quoted replied-to text longer than this is
	 * cut to a summary of this length.
	 */
	private final int REPLIED_CONTENT_MAX_LENGTH = 80;
	
	/**
	 * Caches a row's child views and is stored as the row view's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	class ViewHolder {
		AvatorView avator;
		TextView nickname;
		TextView age;
		TextView publishTime;
		TextView location;
		ImageView itemBtn;
		ImageView hosterLogo;
		View divider;
		
		/** 被回复的评论的区域 **/
		LinearLayout repliedLayout;
		TextView repliedUser;
		TextView repliedContent;
		
		TextView sequence;
		
		TextView commentMe;
		
		TextView comment;
		ImageView commentImage;
	}

	public CommentListAdapter(Context context) {
		this.context = context;
		final AccountManager.Account acc = AccountManager.getInstance().getCurrentAccount();
		myLatitude = acc.mLatitude;
		myLongitude = acc.mLongitude;
	}
	
	public CommentListAdapter(Context context, boolean isCommentMe) {
		this(context);
		this.isCommentMe = isCommentMe;
	}
	
	/**
	 * The first call adopts the passed list object itself as storage; later calls append to it.
	 * For example, setList(A of 10 items) then setList(B of 5) gives getCount 15, and A itself now
	 * holds 15 items.
	 */
	public void setList(ArrayList<Comment> list) {
		if (this.mComments == null)
			this.mComments = list;
		else
			this.mComments.addAll(list);
		
		notifyDataSetChanged();
	}
	
	/**
	 * Empties the stored list, which is also the object first passed to setList, and forgets it so
	 * the next setList adopts a new list. No notifyDataSetChanged is issued here.
	 */
	public void clearList(){
		if (mComments != null) {
			mComments.clear();
			mComments = null;
		}
	}

	/**
	 * 需要回复某条评论的具体某楼的id
	 */
	public long getReplyCid(int position) {
		// Returns 0 when no list is held; otherwise position must be in range or ArrayList.get
		// throws.
		long ret = 0;
		if (null != mComments) {
			ret = mComments.get(position).cid;
		}
		
		return ret;
	}
	
	/**
	 * 点了回复后，需要获得某楼的用户昵称
	 */
	public String getUserNick(int position) {
		// Returns an empty string when no list is held.
		String ret = "";
		if (null != mComments) {
			ret = mComments.get(position).publishUser.nickname;
		}
		
		return ret;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (this.mComments != null) {
			count = mComments.size();
		}
		return count;
	}

	@Override
	public Object getItem(int arg0) {
		return this.mComments.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The adapter position doubles as the row id.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		// This local and the isHost local below shadow the fields of the same names; the values
		// reach the click handler only through the button's tags.
		boolean isMyComment = false;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.item_view_bbs_comment, null);
			holder.avator = (AvatorView) convertView.findViewById(R.id.avator);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.nickname);
			holder.age = (TextView) convertView.findViewById(R.id.age);
			holder.publishTime = (TextView) convertView
					.findViewById(R.id.publish_time);
			holder.location = (TextView) convertView
					.findViewById(R.id.location);
			
			holder.itemBtn = (ImageView) convertView.findViewById(R.id.topic_btn);
			holder.hosterLogo = (ImageView) convertView.findViewById(R.id.topic_hoster_logo);
			holder.divider = convertView.findViewById(R.id.divider);
			holder.repliedLayout = (LinearLayout) convertView.findViewById(R.id.replied_layout);
			holder.repliedUser = (TextView) convertView.findViewById(R.id.replied_user);
			holder.repliedContent = (TextView) convertView.findViewById(R.id.replied_content);
			holder.sequence = (TextView) convertView.findViewById(R.id.sequence);
			holder.commentMe = (TextView) convertView.findViewById(R.id.comment_me);
			
			holder.comment = (TextView) convertView
					.findViewById(R.id.comment);
			holder.commentImage = (ImageView) convertView.findViewById(R.id.comment_image);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Comment comment = this.mComments.get(position);
		// Integer.parseInt throws NumberFormatException if the account's mUid string is not a
		// decimal integer.
		isMyComment = (comment.publishUser.uid == Integer.parseInt(AccountManager.getInstance().getCurrentAccount().mUid)) ? true: false;
		// A deleted comment, or in "comments to me" mode a comment on a deleted topic, gets no
		// menu button at all.
		if (comment.deleted || (isCommentMe && comment.targetTopic.deleted)) { // 如果评论或被评论的话题被删除，则不显示item按钮
			holder.itemBtn.setVisibility(View.GONE);
		} else {
			boolean isHost = false;
			if (this.mTopicHoster != null) {
				isHost = (mTopicHoster.uid == Integer.parseInt(AccountManager.getInstance().getCurrentAccount().mUid)) ? true : false;
			}
			
			holder.itemBtn.setVisibility(View.VISIBLE);
			// mOnClick casts these tags back to Integer, Long and Boolean, so the stored types
			// must stay in step with those casts.
			holder.itemBtn.setTag(R.string.isHost, isHost);
			holder.itemBtn.setTag(R.string.position, Integer.valueOf(position));
			holder.itemBtn.setTag(R.string.isMyComment, isMyComment);
			holder.itemBtn.setTag(R.string.cid, comment.cid);
			holder.itemBtn.setTag(R.string.isDeleted, comment.deleted);
			holder.itemBtn.setOnClickListener(mOnClick);
		}
		// The rest of the row is filled the same way whether the view was inflated or recycled.
		setConvertView(holder, comment);
		
		return convertView;
	}
	
	private void setConvertView(ViewHolder holder, final Comment comment) {
		final User publishUser = comment.publishUser;
		
		if (mTopicHoster != null) {
			// Marks rows whose author is the topic's publisher.
			if (publishUser.uid == mTopicHoster.uid) {
				holder.hosterLogo.setVisibility(View.VISIBLE);
			} else {
				holder.hosterLogo.setVisibility(View.GONE);
			}
		}
		
		holder.avator.setAvatorUrl(AvatorView.AvatorSize.AVATOR_SIZE_80,
				publishUser.avatorUri, new View.OnClickListener() { // 点击头像查看
					@Override
					public void onClick(View v) {
						UserInfoBrowseActivity.startActivity(
								(Activity) context, publishUser.uid, false);
					}
				});
		holder.nickname.setText(publishUser.nickname);
		// Matches "MALE" case-insensitively; any other value, including an empty one, gets the
		// female color and icon.
		if (publishUser.gender.equalsIgnoreCase("MALE")) {
			holder.age.setTextColor(this.context.getResources().getColor(
					R.color.C_0087E5));
			holder.age
					.setCompoundDrawablesWithIntrinsicBounds(
							this.context.getResources()
									.getDrawable(
											R.drawable.icon_select_sex_male_normal),
							null, null, null);
		} else {
			holder.age.setTextColor(this.context.getResources().getColor(
					R.color.C_F30000));
			holder.age.setCompoundDrawablesWithIntrinsicBounds(
							this.context.getResources()
									.getDrawable(
											R.drawable.icon_select_sex_female_normal),
							null, null, null);
		}
		// An age of 0 or below shows no number but keeps the gender icon.
		if (publishUser.age > 0) {
			holder.age.setText(publishUser.age + "");
		} else {
			holder.age.setText("");
		}
		// 距离多远，多久以前 报道
		// -----------------------------------------
		final double opLatitude = comment.publishLocation.latitude;
		final double opLongitude = comment.publishLocation.longitude;
		// Distance from the account snapshot to where the comment was posted, combined with the
		// display time through the location_and_time format string.
		final String dis = FellowLocationUtils.getDistance(
				myLatitude, myLongitude, opLatitude, opLongitude);
		final String publishTime = TimeUtil.covert2DisplayTime(
				comment.publishTime, FormatTime.RULE_B);
		holder.publishTime.setText(String.format(
				this.context.getResources().getString(R.string.location_and_time), 
				dis, publishTime));
		// -----------------------------------------

		// 发布地址
		// ------------------------------------------------
		final StringBuilder sb = new StringBuilder();
		// Picks how much of the region to show. "MARS" scope yields a fixed label. Otherwise the
		// three named provinces show the province only. The three named cities show province and
		// city, e.g. "广东" + dot + "东莞". A placeholder city name ("县", "省直辖", "市辖区") is replaced by
		// the district. Anything else shows province, city and district.
		if (comment.publishLocation.area.scope.equalsIgnoreCase("MARS")) {
			sb.append("火星");
		} else {
			final String provinceSname = comment.publishLocation.area.provinceSname;
			final String citySname = comment.publishLocation.area.citySname;
			final String districtSname = comment.publishLocation.area.districtSname;
			if (provinceSname.equals("香港") || provinceSname.equals("澳门")
					|| provinceSname.equals("台湾")) {
				sb.append(provinceSname);
			} else if (citySname.equals("东莞") || citySname.equals("中山")
					|| citySname.equals("嘉峪关")) {
				sb.append(provinceSname)
						.append(this.context.getResources().getString(R.string.dot))
						.append(citySname);
			} else if (citySname.equals("县")
					|| citySname.equals("省直辖") || citySname.equals("市辖区")) {
				sb.append(provinceSname)
						.append(this.context.getResources().getString(R.string.dot))
						.append(districtSname);
			} else {
				sb.append(provinceSname)
						.append(this.context.getResources().getString(R.string.dot))
						.append(citySname)
						.append(this.context.getResources().getString(R.string.dot))
						.append(districtSname);
			}
		}
		
		holder.location.setText(sb.toString());

		// ------------------------------------------------
		
		// 设置评论内容（包括被回复的评论的内容）
		// ------------------------------------------------
		if (isCommentMe) { // 回复我的
			holder.repliedLayout.setVisibility(View.GONE);
			holder.sequence.setVisibility(View.INVISIBLE);
			holder.commentMe.setVisibility(View.VISIBLE);
			holder.commentMe.setText(String.format(context.getString(R.string.reply_comment_me), comment.targetTopic.title));
		} else {
			holder.sequence.setText(String.format(context.getResources().getString(R.string.which_floor), comment.seq));
			if (comment.replyComment == null) {
				holder.repliedLayout.setVisibility(View.GONE);
				holder.divider.setVisibility(View.VISIBLE);
			} else {
				holder.divider.setVisibility(View.GONE);
				holder.repliedLayout.setVisibility(View.VISIBLE);
				// Header reads the reply prefix, then the reply_to text filled with the quoted
				// comment's floor and author nickname, then ":".
				holder.repliedUser.setText(context.getString(R.string.reply) + String.format(context.getResources().getString(R.string.reply_to), comment.replyComment.seq, comment.replyComment.publishUser.nickname) + ":");

				final String repliedContent = comment.replyComment.content;
				final int contentLength = FellowTextUtils.getWordCount(repliedContent);
				StringBuilder tmp = new StringBuilder();
				// Truncation runs before the picture marker is appended, so a quote of 120 words
				// with media becomes the 80-word summary followed by "(图片)".
				if (contentLength > REPLIED_CONTENT_MAX_LENGTH) {
					tmp.append(FellowTextUtils.getSummaryString(repliedContent, REPLIED_CONTENT_MAX_LENGTH));
				} else {
					tmp.append(repliedContent);
				}
				if (comment.replyComment.media != null) {
					tmp.append("(图片)");
				}
				
				// Smileys are converted after truncation, on the text that will actually be shown.
				Spannable span = SmileUtils.getSmiledText(context, tmp.toString());
				// A deleted quoted comment is drawn in a lighter color but its text is still
				// shown.
				if (comment.replyComment.deleted) {
					holder.repliedContent.setTextColor(context.getResources().getColor(R.color.C_999999));
				} else {
					holder.repliedContent.setTextColor(context.getResources().getColor(R.color.C_808080));
				}
				holder.repliedContent.setText(span, TextView.BufferType.SPANNABLE);
			}
		}
		
		// Deleted comments keep their content and differ only by the lighter color.
		if (comment.deleted) {
			holder.comment.setTextColor(context.getResources().getColor(R.color.C_999999));
		} else {
			holder.comment.setTextColor(context.getResources().getColor(R.color.C_333333));
		}
		Spannable span = SmileUtils.getSmiledText(context, comment.content);
		holder.comment.setText(span, TextView.BufferType.SPANNABLE);
		
		if (comment.media != null) {
			// Keeps the URI up to and including its last "!", e.g. "x/y.jpg!s" becomes "x/y.jpg!".
			// If there is no "!", or it is the first character, the whole URI is used.
			final int subIndex = comment.media.uri.lastIndexOf("!");
			String picUri;
			if (subIndex > 0) {
				picUri = (String) comment.media.uri.subSequence(0,  subIndex + 1);
			} else {
				picUri = comment.media.uri;
			}
			
			// The same trimmed URI serves both the thumbnail and the full-screen browser, as the
			// single image at index 0.
			final ArrayList<String> list = new ArrayList<String>();
			list.add(picUri);
			
			holder.commentImage.setVisibility(View.VISIBLE);
			// The cast requires the image's parent to be a RelativeLayout; the thumbnail is forced
			// to a 56 dp square.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.commentImage.getLayoutParams();
			lp.width = PlatformUtils.dip2px(context, 56.0F);
			lp.height = PlatformUtils.dip2px(context, 56.0F);
			holder.commentImage.setLayoutParams(lp);
			
			// The placeholder is set before the callback tag so a recycled row never shows the
			// previous row's picture.
			holder.commentImage.setImageResource(R.drawable.bg_bbs_comment_placeholder);
			holder.commentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.commentImage.setTag(new ImageAsyncCallback(holder.commentImage, picUri));
			holder.commentImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					BrowseImageActivity.startActivity((Activity)context, list, 0);
				}
			});
		} else {
			holder.commentImage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shared by every row's button. The menu is chosen in this order: "comments to me" mode by the
	 * deleted flag, then the user's own comment, then the topic host, then anyone else. So a
	 * host's own comment gets the own-comment menu.
	 */
	private View.OnClickListener mOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.topic_btn:
				mCommentPosition = ((Integer)v.getTag(R.string.position)).intValue();
				mCid = ((Long)v.getTag(R.string.cid)).longValue();
				isHost = ((Boolean)v.getTag(R.string.isHost)).booleanValue();
				isMyComment = ((Boolean)v.getTag(R.string.isMyComment)).booleanValue();
				isDeleted = ((Boolean)v.getTag(R.string.isDeleted)).booleanValue();
				
				if (isCommentMe) {
					if (isDeleted) {
						mAlertDialog = FellowDialogUtils.createMenuDialog(context, null, context.getResources().getStringArray(R.array.CommentMeAfterDelete), mCommentMeAfterDeleteListener);
					} else {
						mAlertDialog = FellowDialogUtils.createMenuDialog(context, null, context.getResources().getStringArray(R.array.CommentMeBeforeDelete), mCommentMeBeforeDeleteListener);
					}
				} else if (isMyComment) {
					mAlertDialog = FellowDialogUtils.createMenuDialog(context, null, context.getResources().getStringArray(R.array.myCommentDialog), mMyCommentListener);
				} else if (isHost) {
					mAlertDialog = FellowDialogUtils.createMenuDialog(context, null, context.getResources().getStringArray(R.array.hostDialog), mHostListener);
				} else {
					mAlertDialog = FellowDialogUtils.createMenuDialog(context, null, context.getResources().getStringArray(R.array.otherCommentsDialog), mOtherCommentsListener);
				}
				mAlertDialog.show();

				// Lets a tap outside the menu close it without choosing.
				mAlertDialog.setCanceledOnTouchOutside(true);
				
				break;
				
			default:
				break;
			}
			
		}
		
	};
	
	/**
	 * Item indexes follow R.array.CommentMeBeforeDelete: 0 reply, 1 report, 2 open the topic.
	 * `which` is the Integer tag of the tapped menu item view.
	 */
	private View.OnClickListener mCommentMeBeforeDeleteListener = new View.OnClickListener() { // 回复我的评论，评论还没被删除时弹出的框的监听器
		

		@Override
		public void onClick(View v) {
			final int which = ((Integer)v.getTag()).intValue();
			// With no OnTopicBtnClickListener set, nothing is dispatched and the menu is not
			// dismissed.
			if (mOnTopicBtnClickListener != null) {
				switch (which) {
				case 0:
					mOnTopicBtnClickListener.onReplay(mCommentPosition);
					break;
				case 1:
					mOnTopicBtnClickListener.onReport(mCommentPosition);
					break;
				case 2:
					mOnTopicBtnClickListener.onReadTopic(mCommentPosition);
					break;
					
				default:
					break;
				}
				
				if (mAlertDialog.isShowing()) {
					mAlertDialog.dismiss();
					mAlertDialog = null;
				}
			}
		}
	};
	
	/**
	 * The only item, index 0, opens the topic.
	 */
	private View.OnClickListener mCommentMeAfterDeleteListener = new View.OnClickListener() { // 回复我的评论，评论已被删除时弹出的框的监听器
		

		@Override
		public void onClick(View v) {
			final int which = ((Integer)v.getTag()).intValue();
			if (mOnTopicBtnClickListener != null) {
				switch (which) {
				case 0:
					mOnTopicBtnClickListener.onReadTopic(mCommentPosition);
					break;
					
				default:
					break;
				}
				
				if (mAlertDialog.isShowing()) {
					mAlertDialog.dismiss();
					mAlertDialog = null;
				}
			}
		}
	};
	
	/**
	 * Indexes follow R.array.hostDialog. Index 2 deletes the comment by its cid and also passes
	 * the row position.
	 */
	private View.OnClickListener mHostListener = new View.OnClickListener() { // 如果仅仅是话题的主贴的评论的操作的监听器

		@Override
		public void onClick(View v) {
			final int which = ((Integer)v.getTag()).intValue();
			if (mOnTopicBtnClickListener != null) {
				switch (which) {
				case 0:
					mOnTopicBtnClickListener.onReplay(mCommentPosition);
					break;
				case 1:
					mOnTopicBtnClickListener.onReport(mCommentPosition);
					break;
				case 2:
					mOnTopicBtnClickListener.onDeleteComment(mCid, mCommentPosition);
					break;
					
				default:
					break;
				}
				
				if (mAlertDialog.isShowing()) {
					mAlertDialog.dismiss();
					mAlertDialog = null;
				}
			}
		}
	};
	
	/**
	 * Indexes follow R.array.myCommentDialog: 0 reply, 1 delete by cid.
	 */
	private View.OnClickListener mMyCommentListener = new View.OnClickListener() { // 我跟帖的评论的操作时弹出的对话框的监听器

		@Override
		public void onClick(View v) {
			final int which = ((Integer)v.getTag()).intValue();
			if (mOnTopicBtnClickListener != null) {
				switch (which) {
				case 0:
					mOnTopicBtnClickListener.onReplay(mCommentPosition);
					break;
				case 1:
					// Falls through into default, which only breaks.
					mOnTopicBtnClickListener.onDeleteComment(mCid, mCommentPosition);
				default:
					break;
				}
				
				if (mAlertDialog.isShowing()) {
					mAlertDialog.dismiss();
					mAlertDialog = null;
				}
			}
		}
	};
	
	/**
	 * Indexes follow R.array.otherCommentsDialog: 0 reply, 1 report.
	 */
	private View.OnClickListener mOtherCommentsListener = new View.OnClickListener() { // 其他人的评论弹出的对话框的监听器

		@Override
		public void onClick(View v) {
			final int which = ((Integer)v.getTag()).intValue();
			if (mOnTopicBtnClickListener != null) {
				switch (which) {
				case 0:
					mOnTopicBtnClickListener.onReplay(mCommentPosition);
					break;
				case 1:
					mOnTopicBtnClickListener.onReport(mCommentPosition);
				default:
					break;
				}
				
				if (mAlertDialog.isShowing()) {
					mAlertDialog.dismiss();
					mAlertDialog = null;
				}
			}
		}
	};
	
	/**
	 * Receives every menu action. It may be set at any time, since the menu listeners read this
	 * field only when an item is tapped.
	 */
	public void setOnTopicBtnClickListener(OnTopicBtnClickListener l) {
		mOnTopicBtnClickListener = l;
	}
	
	/**
	 * Takes only the topic's publisher, then redraws every row so the host badge and the host menu
	 * reflect it.
	 */
	public void setTopic(Topic topic) {
		mTopicHoster = topic.publishUser;
		this.notifyDataSetChanged();
	}

	/**
	 * pos is the adapter position captured when the row's button was tapped. onDeleteComment also
	 * receives that row's cid.
	 */
	public interface OnTopicBtnClickListener {
		public void onReplay(int pos);
		public void onReadTopic(int pos);
		public void onReport(int pos);
		public void onDeleteComment(long cid, int pos);
	}
}
