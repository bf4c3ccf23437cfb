/*
 * Shows two lists of chat groups: local groups fetched from the service and groups the user has
 * joined, plus controls to pick a source area and a destination area and join the official group
 * for that pair. Each request to the shared service stores its transaction id in its own field,
 * and the callback added in onCreate compares each reply's id with that field, so a reply updates
 * only the state it belongs to. A successful join adds the group to the joined list, refreshes its
 * member count in the local list, stores it in MemoryDataCenter under its chat name and opens a
 * group chat. A manage toggle on the joined list switches item taps from opening a chat to asking
 * whether to quit that group.
 */
package com.aldelix.fellow.fragment;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.ChatHallActivity;
import com.aldelix.fellow.activity.IndexActivity;
import com.aldelix.fellow.adapter.ChatRoomGroupListAdapter;
import com.aldelix.fellow.app.MemoryDataCenter;
import com.aldelix.fellow.chat.activity.NewChatActivity;
import com.aldelix.fellow.network.bean.GetGroupsBean;
import com.aldelix.fellow.network.bean.meta.Group;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.utils.FellowDialogUtils;
import com.aldelix.fellow.utils.FellowErrorUtils;
import com.aldelix.fellow.widget.CityChoosePopupWindow;

public class ChatHallFragment extends BaseFragment
{

	/**
	 * Host activity, which onCreateView hands a reference back to this fragment.
	 */
	private ChatHallActivity			mChatHallActivity;

	private TextView					mJoin;
	private TextView					mSet;
	private TextView					mCurrnetMyJoin;

	private TextView					mSrcArea;
	private TextView					mDstArea;

	private ListView					mChatGrouplv;
	private ChatRoomGroupListAdapter	mChatGrouplvAdapter;

	private ListView					mMyJoinlv;
	private ChatRoomGroupListAdapter	mMyJoinlvAdapter;

	private CityChoosePopupWindow		cityPopupWindow;

	/**
	 * Group picked for quitting; set when a joined item is tapped in manage mode and cleared when
	 * the quit reply or its error arrives.
	 */
	private Group						mCurrentExitGroup;
	/**
	 * Local group last tapped; onJoinRecmGroup opens the chat with this group's names.
	 */
	private Group						mCurrentEnterLocalGroup;

	/**
	 * One id per request kind; a new request overwrites its field, so a late reply to an older
	 * request of the same kind no longer matches and is ignored.
	 */
	private int							mLocalTid;
	private int							mMineTid;
	private int							mOfficialTid;
	private int							mQuitGroupTid;
	private int							mJoinLocalGroupTid;

	/**
	 * Dialogs built once in init: quit confirmation, group not found, and join refused on the
	 * limit error.
	 */
	private AlertDialog					quitMyJoinAD, notFoundAD, cntComitAD;

	private View.OnClickListener		mClicker	= new View.OnClickListener()
													{

														@Override
														public void onClick(
																View v)
														{
															switch (v.getId())
															{
																case R.id.set:
																	// set() flips the adapter's manage mode; the label
																	// then reads finish while managing and the manage
																	// text otherwise.
																	mMyJoinlvAdapter.set();
																	if (!mMyJoinlvAdapter
																			.isSet())
																	{
																		mSet.setText(getResources()
																				.getString(
																						R.string.chat_manage));
																	} else
																	{
																		mSet.setText(getResources()
																				.getString(
																						R.string.finish));
																	}
																	break;
																case R.id.who:
																	// The popup's listener calls setSrcArea with the
																	// chosen name and id.
																	cityPopupWindow
																			.showAtLocation(
																					mSet,
																					Gravity.BOTTOM,
																					0,
																					0);
																	break;
																case R.id.where:
																	// The destination is chosen in another activity
																	// started for a result; mDstArea is only written by
																	// the public setDstArea.
																	IndexActivity
																			.startActivityForResult(getActivity());
																	break;
																case R.id.join:
																	String strSrcArea = mSrcArea
																			.getText()
																			.toString();
																	String strDstArea = mDstArea
																			.getText()
																			.toString();
																	// Empty text means that area has not been chosen
																	// yet.
																	if (strSrcArea
																			.equals("")
																			|| strDstArea
																					.equals(""))
																	{
																		Toast.makeText(
																				getActivity(),
																				"请选择",
																				Toast.LENGTH_SHORT)
																				.show();

																	} else
																	{
																		// The area ids were stored as Integer tags by
																		// setSrcArea and setDstArea.
																		int srcAreaId = (Integer) mSrcArea
																				.getTag();
																		int dstAreaId = (Integer) mDstArea
																				.getTag();
																		mOfficialTid = FellowService
																				.getInstance()
																				.dojoinOfficialGroup(
																						srcAreaId,
																						dstAreaId);
																	}

																	break;
																default:
																	break;
															}

														}
													};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		FellowService.getInstance().addListener(mCallBack);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		View view = inflater.inflate(R.layout.fragment_chat_room, container,
				false);

		mChatHallActivity = (ChatHallActivity) getActivity();
		if (mChatHallActivity != null)
		{
			mChatHallActivity.setChatHallFragment(this);
		}
		init(view);
		// Both lists are requested every time the view is created; the replies fill the adapters
		// through mCallBack.
		doGetLocalGroup();
		doGetMyGroup();
		return view;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		FellowService.getInstance().removeListener(mCallBack);
	}

	private void init(View v)
	{

		mChatGrouplv = (ListView) v.findViewById(R.id.listview_chat_group);
		mMyJoinlv = (ListView) v.findViewById(R.id.listview_my_join);

		mJoin = (TextView) v.findViewById(R.id.join);
		mSet = (TextView) v.findViewById(R.id.set);
		mCurrnetMyJoin = (TextView) v
				.findViewById(R.id.current_my_join_count);
		mSrcArea = (TextView) v.findViewById(R.id.who);
		mDstArea = (TextView) v.findViewById(R.id.where);
		mJoin.setOnClickListener(mClicker);
		mSet.setOnClickListener(mClicker);
		mSrcArea.setOnClickListener(mClicker);
		mDstArea.setOnClickListener(mClicker);

		// Both lists use the same adapter class; the constant selects local or joined behaviour.
		mChatGrouplvAdapter = new ChatRoomGroupListAdapter(getActivity(), ChatRoomGroupListAdapter.LOCAL);
		mMyJoinlvAdapter = new ChatRoomGroupListAdapter(getActivity(), ChatRoomGroupListAdapter.JOINT);
		mChatGrouplv.setAdapter(mChatGrouplvAdapter);
		mChatGrouplv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3)
			{
				Group group = (Group) mChatGrouplvAdapter.getItem(position);
				mCurrentEnterLocalGroup = group;
				// The id is matched in onJoinRecmGroup, which also closes this wait dialog.
				mJoinLocalGroupTid = FellowService.getInstance().doJoinGroup(group.gid);
				ChatHallFragment.this.showWaitting(getResources().getString(R.string.common_tip_is_waitting));
			}
		});
		mMyJoinlv.setAdapter(mMyJoinlvAdapter);
		mMyJoinlv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3)
			{
				// In manage mode a tap asks to quit; otherwise the group is cached and its chat
				// opened at once, with no network call.
				if (mMyJoinlvAdapter.isSet())
				{
					mCurrentExitGroup = (Group) mMyJoinlvAdapter.getItem(position);
					quitMyJoinAD.show();
				} else
				{
					Group group = (Group) mMyJoinlvAdapter.getItem(position);
					MemoryDataCenter.getInstance().put(
							group.chatGroupname, group);
					// 跳转到聊天界面
					NewChatActivity.startActivity(getActivity(), NewChatActivity.CHATTYPE_GROUP, group.chatGroupname, group.groupname);
				}
			}
		});

		cityPopupWindow = new CityChoosePopupWindow(getActivity());
		cityPopupWindow.setOnCityChooseListener(new CityChoosePopupWindow.IOnCityChoosePopupSetListener()
		{

			@Override
			public void onSet(String name, int id)
			{
				setSrcArea(name, id);
			}
		});

		Resources r = getResources();
		quitMyJoinAD = FellowDialogUtils.createEgmBtnDialog(getActivity(),
				r.getString(R.string.title_quit_chat_room),
				r.getString(R.string.body_quit_chat_room),
				r.getString(R.string.cancel), r.getString(R.string.quit),
				new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						switch (v.getId())
						{
							case R.id.dialog_btn_right:
								Group group = mCurrentExitGroup;
								// Only the right button starts the quit; every button closes the
								// dialog.
								doQuitGroup(group.gid);
								mCurrentExitGroup = group;
								break;

							default:
								break;
						}
						quitMyJoinAD.dismiss();
					}
				});
		notFoundAD = FellowDialogUtils.createMessageDialog(getActivity(),
				r.getString(R.string.title_error),
				r.getString(R.string.body_err_chat_room_not_exit),
				new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						ChatHallFragment.this.notFoundAD.dismiss();
					}
				});

		cntComitAD = FellowDialogUtils.createMessageDialog(getActivity(),
				r.getString(R.string.title_error),
				r.getString(R.string.body_err_join_chat_room),
				new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						ChatHallFragment.this.cntComitAD.dismiss();
					}
				});
	}

	/**
	 * Flips manage mode from outside the fragment and resyncs the label, the same way the set
	 * button does.
	 */
	public void cancelSet()
	{
		mMyJoinlvAdapter.set();
		mSet.setText(getResources().getString(mMyJoinlvAdapter.isSet() ? R.string.finish : R.string.chat_manage));
	}

	public boolean isSet()
	{
		return mMyJoinlvAdapter.isSet();
	}

	private FellowCallBack	mCallBack	= new FellowCallBack()
										{
											@Override
											public void onGetLocalGroup(
													int transactionId,
													GetGroupsBean bean)
											{
												if (mLocalTid == transactionId)
												{
													// The reply's array replaces the local list's
													// contents.
													mChatGrouplvAdapter
															.setMyGroups(bean.groupArray);
													mChatGrouplvAdapter
															.notifyDataSetChanged();
												}
											}

											@Override
											public void onGetLocalGroupError(
													int transactionId,
													String errCode)
											{
												if (mLocalTid == transactionId)
												{
													showToast(errCode);
												}
											}

											@Override
											public void onGetMyGroup(
													int transactionId,
													GetGroupsBean bean)
											{
												if (mMineTid == transactionId)
												{
													// The count comes from the reply's array length, so
													// a reply with 3 groups formats my_join_count with
													// 3.
													mCurrnetMyJoin
															.setText(String
																	.format(getActivity()
																			.getString(R.string.my_join_count),
																			bean.groupArray.length));
													mMyJoinlvAdapter
															.setMyGroups(bean.groupArray);
													mMyJoinlvAdapter
															.notifyDataSetChanged();
												}
											}

											@Override
											public void onGetMyGroupError(
													int transactionId,
													String errCode)
											{
												if (mMineTid == transactionId)
												{
													showToast(errCode);
												}
											}

											@Override
											public void onJoinOfficialGroup(
													int transactionId, Group group)
											{
												if (mOfficialTid == transactionId)
												{
													// The group in the reply carries its updated member
													// count, which is written into the matching local
													// entry.
													mChatGrouplvAdapter
															.updateGroupMembersCount(group);
													mChatGrouplvAdapter.notifyDataSetChanged();
													mMyJoinlvAdapter
															.addGroup(group);
													mMyJoinlvAdapter
															.notifyDataSetChanged();
													// The count is read from the adapter after addGroup,
													// so it includes the group just joined.
													mCurrnetMyJoin
															.setText(String
																	.format(getActivity().getString(R.string.my_join_count),
																			mMyJoinlvAdapter
																					.getCount()));
													MemoryDataCenter.getInstance().put(group.chatGroupname,
															group);
													NewChatActivity.startActivity(getActivity(), NewChatActivity.CHATTYPE_GROUP, group.chatGroupname,
															group.groupname);
												}
											}

											@Override
											public void onJoinOfficialGroupError(
													int transactionId,
													String errCode)
											{
												if (mOfficialTid == transactionId)
												{
													// The error text is compared with the messages for
													// two codes: not found and the join limit each get a
													// dialog, and any other error is shown as a toast.
													if (errCode
															.equals(FellowErrorUtils
																	.getErrorMessage("F_NOT_FOUND")))
													{
														notFoundAD.show();
													} else if (errCode
															.equals(FellowErrorUtils
																	.getErrorMessage("F_LIMIT")))
													{
														cntComitAD.show();
													} else
													{
														showToast(errCode);
													}

												}
											}

											@Override
											public void onQuitGroup(
													int transactionId)
											{
												if (mQuitGroupTid == transactionId)
												{
													// The count is lowered locally before it is pushed
													// into the local list, so a group showing 12 members
													// shows 11.
													mCurrentExitGroup.memberCnt--;
													mChatGrouplvAdapter
															.updateGroupMembersCount(mCurrentExitGroup);
													mChatGrouplvAdapter.notifyDataSetChanged();
													ChatHallFragment.this.stopWaitting();
													mMyJoinlvAdapter
															.removeGroup(mCurrentExitGroup);
													mMyJoinlvAdapter
															.notifyDataSetChanged();
													mCurrnetMyJoin
															.setText(String
																	.format(getActivity().getString(R.string.my_join_count),
																			mMyJoinlvAdapter
																					.getCount()));
													// Cleared after use, so the next quit needs a new
													// pick in manage mode.
													mCurrentExitGroup = null;
													// Manage mode stays as it was; the label is reset to
													// match it.
													if (!mMyJoinlvAdapter.isSet())
													{
														mSet.setText(getResources()
																.getString(
																		R.string.chat_manage));
													} else
													{
														mSet.setText(getResources()
																.getString(
																		R.string.finish));
													}

												}
											}

											@Override
											public void onQuitGroupError(
													int transactionId,
													String errCode)
											{
												if (mQuitGroupTid == transactionId)
												{
													ChatHallFragment.this.stopWaitting();
													// On failure the group stays in the joined list and
													// only the pick is dropped.
													mCurrentExitGroup = null;
												}
											}

											@Override
											public void onJoinRecmGroup(
													int transactionId,
													Group group)
											{
												if (mJoinLocalGroupTid == transactionId)
												{
													// The group from the reply is added to the joined
													// list, but the chat opens with the names of the
													// tapped local group.
													ChatHallFragment.this.stopWaitting();
													mMyJoinlvAdapter
															.addGroup(group);
													mMyJoinlvAdapter
															.notifyDataSetChanged();
													mChatGrouplvAdapter
															.updateGroupMembersCount(group);
													mChatGrouplvAdapter
															.notifyDataSetChanged();
													mCurrnetMyJoin
															.setText(String
																	.format(getActivity()
																			.getString(R.string.my_join_count),
																			mMyJoinlvAdapter
																					.getCount()));
													MemoryDataCenter.getInstance().put(group.chatGroupname,
															group);
													// 跳转到聊天界面
													NewChatActivity.startActivity(getActivity(), NewChatActivity.CHATTYPE_GROUP, mCurrentEnterLocalGroup.chatGroupname,
															mCurrentEnterLocalGroup.groupname);
												}
											}

											@Override
											public void onJoinRecmGroupError(
													int transactionId,
													String errCode)
											{
												if (mJoinLocalGroupTid == transactionId)
												{
													ChatHallFragment.this.stopWaitting();
													ChatHallFragment.this.showToast(errCode);
												}
											}
										};

	private void doGetMyGroup()
	{
		// Reply arrives in onGetMyGroup, keyed by mMineTid.
		mMineTid = FellowService.getInstance().doGetOfficialOfMine();
	}

	private void doGetLocalGroup()
	{
		mLocalTid = FellowService.getInstance().doGetOfficialOfLocal();
	}

	private void doQuitGroup(long gid)
	{
		// Reply arrives in onQuitGroup or onQuitGroupError, which close this wait dialog.
		mQuitGroupTid = FellowService.getInstance().doQuitGroup(gid);

		ChatHallFragment.this.showWaitting(getResources().getString(R.string.common_tip_is_waitting));
	}

	// 设置目标地区
	public void setDstArea(String where, int... id)
	{
		// Callers may pass just a name; the tag changes only when exactly one id is given, so a
		// call without an id keeps the previous tag.
		mDstArea.setText(where);
		mDstArea.setTextColor(getResources().getColor(R.color.C_949494));
		if (id.length == 1)
		{
			mDstArea.setTag(id[0]);
		}

	}

	private void setSrcArea(String where, int... id)
	{
		// Same rule as setDstArea: the tag is replaced only when exactly one id is passed.
		mSrcArea.setText(where);
		mSrcArea.setTextColor(getResources().getColor(R.color.C_949494));
		if (id.length == 1)
		{
			mSrcArea.setTag(id[0]);
		}
	}
}
