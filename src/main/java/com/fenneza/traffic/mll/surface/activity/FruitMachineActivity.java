/*
 * Runs a betting game on a ring of 24 board cells. The player places one-credit bets on eight
 * symbol cells, and starting a round sends the bets to SpinRequestTask. The reply goes through
 * handleSpinResponse, which stores credit, bonus and stop position and starts the spin through
 * Runnables posted to handler. A win or free gift opens a full-screen dialog whose coin effects
 * are driven by delayed messageHandler messages. The step counters, flags and positions are shared
 * by all of these, so resetBoard must restore them before each round, and onCreate must bind every
 * view before startSpin runs.
 */
package com.fenneza.traffic.mll.surface.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneza.traffic.mll.R;
import com.fenneza.traffic.mll.data.net.model.PositionItem;
import com.fenneza.traffic.mll.data.model.RangeItem;
import com.fenneza.traffic.mll.data.net.model.SpinResult;
import com.fenneza.traffic.mll.surface.view.BoardItemListener;
import com.fenneza.traffic.mll.surface.view.GameBoardItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Implements AnimationListener so that each of the nine coin AnimationSets reports to
 * onAnimationEnd, which hides the matching coin image.
 */
public class FruitMachineActivity extends BaseHeaderActivity implements Animation.AnimationListener {
	
	/**
	 * The eight symbol buttons, from btnBar to btnApple, map to bet cells 1 through 8 in
	 * onClickEvent, in the order declared here.
	 */
	private ImageButton btnBar;
	private ImageButton btnSeven;
	private ImageButton btnStar;
	private ImageButton btnWatermelon;
	private ImageButton btnBell;
	private ImageButton btnLemon;
	private ImageButton btnOrange;
	private ImageButton btnApple;
	private Button btnHelp;
	private Button btnReset; // 返冲
	private Button btnStart;
	private Button giftGetButton;
	private Dialog giftDialog;
	private TextView bonusWinText;
	// 可用金额
	private TextView creditText;
	// 当前赠送的总额度
	private TextView giftCountText;
	private ImageView giftBgImage;
	/**
	 * The 24 board cells. selectBoardPosition treats cell 1 as following cell 24, so the lit cell
	 * can keep walking around the ring.
	 */
	GameBoardItemView boardPos1;
	GameBoardItemView boardPos2;
	GameBoardItemView boardPos3;
	GameBoardItemView boardPos4;
	GameBoardItemView boardPos5;
	GameBoardItemView boardPos6;
	GameBoardItemView boardPos7;
	GameBoardItemView boardPos8;
	GameBoardItemView boardPos9;
	GameBoardItemView boardPos10;
	GameBoardItemView boardPos11;
	GameBoardItemView boardPos12;
	GameBoardItemView boardPos13;
	GameBoardItemView boardPos14;
	GameBoardItemView boardPos15;
	GameBoardItemView boardPos16;
	GameBoardItemView boardPos17;
	GameBoardItemView boardPos18;
	GameBoardItemView boardPos19;
	GameBoardItemView boardPos20;
	GameBoardItemView boardPos21;
	GameBoardItemView boardPos22;
	GameBoardItemView boardPos23;
	GameBoardItemView boardPos24;
	/**
	 * The coin views are looked up only when showGiftDialog first inflates the dialog, so they
	 * stay null until the first win or gift.
	 */
	ImageView goldImage1;
	ImageView goldImage2;
	ImageView goldImage3;
	ImageView goldImage4;
	ImageView goldImage5;
	ImageView goldImage6;
	ImageView goldImage7;
	ImageView goldImage8;
	ImageView goldImage9;
	// 金币飞出的动画(淡入、位移、淡出)
	AnimationSet goldAnimation1;
	/**
	 * Built once in onCreate. Each set is a separate object, which lets onAnimationEnd tell them
	 * apart even where sets share child animations.
	 */
	AnimationSet goldAnimation2;
	AnimationSet goldAnimation3;
	AnimationSet goldAnimation4;
	AnimationSet goldAnimation5;
	AnimationSet goldAnimation6;
	AnimationSet goldAnimation7;
	AnimationSet goldAnimation8;
	AnimationSet goldAnimation9;
	
	/**
	 * Created in onCreate and released in onDestroy. Every play call first checks that it is
	 * non-null and that soundLoaded is set.
	 */
	SoundPool soundPool;
	// 游戏的初始金额
	int creditBalance = 0;
	// 中奖金额
	int bonusAmount = 0;
	// 允许最大的投注数
	int maxBetPerCell;
	// 是否是免费游戏
	boolean freeSpin;
	/**
	 * 保存显示投注数量的 TextView
	 */
	ArrayList<TextView> betCountViews = new ArrayList<TextView>();
	// 每项的投注数量
	int[] betCounts = new int[8];
	/**
	 * These flags and the step and delay counters below start from the same values the constructor
	 * gives, and resetBoard restores them before every round. A changed default must be changed in
	 * both places.
	 */
	boolean bonusReelRunning;
	boolean stopIt;
	boolean isBonusDraw;
	// 奖励转盘还要跑向第二、第三个奖励位置
	boolean resultPending;
	boolean bonusPending;
	private boolean prizeLock;

	int spinStep;
	int reelPosition;
	int bonusReelPosition;
	int holdFrames;
	int delayFrames;
	
	int blinkStep;
	int highlightStep;
	int pulseStep;
	int flashStep;
	int chaseStep;
	int lapStep;
	int spinDelay;
	int elapsedTime;
	int tickDelay;
	int endDelay;
	int finishDelay;
	int idleDelay;
	
	private Random random;

	/**
	 * Drawn in startSpinAnimation with random.nextInt(24), so it ranges from 0 to 23.
	 */
	int targetPosition;
	
	// 停止的位置
	int stopPosition;
	
	// 服务器返回的额外奖励位置
	int bonusPos1;
	int bonusPos2;
	int bonusPos3;
	
	
	/**
	 * 声音是否加载完毕
	 */
	boolean soundLoaded;
	
	/**
	 * 转盘的阶段,默认是1
	 */
	int spinPhase;
	
	/**
	 * Maps keys 1 to 6 to the sample ids that soundPool.load returns in onCreate.
	 */
	HashMap<Integer, Integer> soundIds;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the activity. The
	 * spin Runnables are posted here.
	 */
	Handler handler;
	
	private Animation readyAnimation;
	private Animation goAnimation;
	
	private ImageView readyTip; // Ready?
	private ImageView goTip; // Go!
	private Toast toast;
	
	// 是否正在转盘
	boolean spinning;
	
	BoardItemListener boardListener;
	/**
	 * Bound to the main Looper. It receives codes 1 to 9 for the staggered coin effects and 101
	 * after a non-free win.
	 */
	private Handler messageHandler;
	Runnable readyRunnable;
	private Runnable goRunnable;
	// 转盘任务
	Runnable spinRunnable;
	Runnable stopRunnable;
	Runnable resultRunnable;
	Runnable clearRunnable;
	Runnable endRunnable;
	
	/**
	 * Runs before onCreate, so no view exists yet. Only plain state and the helper objects that
	 * hold this activity are created here.
	 */
	public FruitMachineActivity() {
		bonusReelRunning = false;
		stopIt = false;
		isBonusDraw = false;
		prizeLock = false;
		spinStep = 1;
		reelPosition = 1;
		bonusReelPosition = 15;
		holdFrames = 3;
		delayFrames = 20;
		blinkStep = 1;
		highlightStep = 1;
		pulseStep = 1;
		flashStep = 1;
		chaseStep = 1;
		lapStep = 1;
		spinDelay = 20;
		elapsedTime = 0;
		tickDelay = 20;
		endDelay = 20;
		finishDelay = 20;
		idleDelay = 20;
		random = new Random();
		targetPosition = 0;
		stopPosition = -1;
		bonusPos1 = -1;
		bonusPos2 = -1;
		bonusPos3 = -1;
		soundLoaded = false;
		spinPhase = 1;
		soundIds = new HashMap<Integer, Integer>();
		handler = new Handler();
		messageHandler = new GameMessageHandler(this, Looper.getMainLooper());
		boardListener = new BoardCallback(this);
		readyRunnable = new ReadyTipTask(this);
		goRunnable = new GoTipTask(this);
		// 转盘逻辑的入口函数
		spinRunnable = new FruitReelSpinner(this);
		stopRunnable = new FruitReelStopper(this);
		resultRunnable = new ResultTask(this);
		clearRunnable = new ClearTask(this);
		endRunnable = new EndTask(this);
	}

	/**
	 * This static entry point and the ones below take the activity as an argument and only forward
	 * to its fields or instance methods.
	 */
	static void markSpinStopped(FruitMachineActivity activity) {
		activity.spinning = false;
	}

	static void showWinDialog(FruitMachineActivity activity) {
		activity.showGiftDialog(false);
	}

	static void enableControls(FruitMachineActivity activity) {
		activity.setControlsEnabled(true);
	}

	/**
	 * 清空投注数量(不退还M币)
	 */
	static void clearBetCounts(FruitMachineActivity activity) {
		// This relies on betCountViews having all eight labels from onCreate, because get(i)
		// throws for a missing index.
		for (int i = 0; i < activity.betCounts.length; i++) {
			activity.betCounts[i] = 0;
			activity.betCountViews.get(i).setText("00");
		}
	}

	/**
	 * 发起一次游戏请求;requestType 为 2 时必须已经下注
	 */
	private void startSpin(byte requestType) {
		boolean hasBet = false;
		for (int count : betCounts) {
			// A count above maxBetPerCell does not make hasBet true on its own.
			if (count > 0 && count <= maxBetPerCell) {
				hasBet = true;
				break;
			}
		}
		ArrayList<RangeItem> betItems;
		if (!hasBet) {
			betItems = null;
		} else {
			betItems = new ArrayList<RangeItem>();
			betItems.add(new RangeItem(1, betCounts[0]));
			betItems.add(new RangeItem(2, betCounts[1]));
			betItems.add(new RangeItem(3, betCounts[2]));
			betItems.add(new RangeItem(4, betCounts[3]));
			betItems.add(new RangeItem(5, betCounts[4]));
			betItems.add(new RangeItem(6, betCounts[5]));
			betItems.add(new RangeItem(7, betCounts[6]));
			betItems.add(new RangeItem(8, betCounts[7]));
		}
		if (requestType == 2 && betItems == null) {
			showToast("主人，您还没有下注哦~");
			resetSpinUi();
		} else {
			long requestTime = System.currentTimeMillis();
			// Clears the last round's stop and bonus positions so that a rejected or partial reply
			// cannot reuse them.
			stopPosition = -1;
			bonusPos1 = -1;
			bonusPos2 = -1;
			bonusPos3 = -1;
			resetBoard();
			// 显示Ready动画
			if (readyAnimation != null) {
				if (goAnimation != null) {
					goAnimation.cancel();
				}
				if (!readyAnimation.hasEnded()) {
					readyAnimation.cancel();
				}
				if (soundPool != null && soundLoaded) {
					// Key 4 holds the ready clip loaded in onCreate. This plays on the startup
					// request as well.
					soundPool.play(soundIds.get(4), 1.0f, 1.0f, 0, 0, 1.0f);
				}
				goTip.setVisibility(View.INVISIBLE);
				readyTip.setVisibility(View.VISIBLE);
				setControlsEnabled(false);
				readyTip.startAnimation(readyAnimation);
			}
			// Hands the bet list (null when there is no bet), the request type and the send time
			// to the request task, which receives this activity.
			new SpinRequestTask(this, betItems, requestType, requestTime).submit();
		}
	}

	static void playRunSound(FruitMachineActivity activity, int phase) {
		// The null check on soundIds.get(phase) comes before any unboxing, so an unknown phase
		// cannot throw. When DEBUG is set, no sound plays.
		if (activity.soundPool != null && activity.soundLoaded && activity.soundIds.get(phase) != null && !activity.DEBUG) {
			switch (phase) {
			case 1:
				activity.soundPool.play(activity.soundIds.get(phase), 1.0f, 1.0f, 0, 0, 1.0f);
				break;
			case 2:
				activity.soundPool.play(activity.soundIds.get(phase), 1.0f, 1.0f, 0, 0, 1.0f);
				break;
			case 3:
				activity.soundPool.play(activity.soundIds.get(phase), 1.0f, 1.0f, 0, 0, 1.0f);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 选中转盘上的位置;clearPrevious 为 true 时取消前一个位置的选中
	 */
	static void selectBoardPosition(FruitMachineActivity activity, int position, boolean clearPrevious) {
		if (position > 0 && position <= 24) {
			switch (position) {
			case 1:
				if (clearPrevious) {
					activity.boardPos24.setSelected(false);
				}
				activity.boardPos1.setSelected(true);
				break;
			case 2:
				if (clearPrevious) {
					activity.boardPos1.setSelected(false);
				}
				activity.boardPos2.setSelected(true);
				break;
			case 3:
				if (clearPrevious) {
					activity.boardPos2.setSelected(false);
				}
				activity.boardPos3.setSelected(true);
				break;
			case 4:
				if (clearPrevious) {
					activity.boardPos3.setSelected(false);
				}
				activity.boardPos4.setSelected(true);
				break;
			case 5:
				if (clearPrevious) {
					activity.boardPos4.setSelected(false);
				}
				activity.boardPos5.setSelected(true);
				break;
			case 6:
				if (clearPrevious) {
					activity.boardPos5.setSelected(false);
				}
				activity.boardPos6.setSelected(true);
				break;
			case 7:
				if (clearPrevious) {
					activity.boardPos6.setSelected(false);
				}
				activity.boardPos7.setSelected(true);
				break;
			case 8:
				if (clearPrevious) {
					activity.boardPos7.setSelected(false);
				}
				activity.boardPos8.setSelected(true);
				break;
			case 9:
				if (clearPrevious) {
					activity.boardPos8.setSelected(false);
				}
				activity.boardPos9.setSelected(true);
				break;
			case 10:
				if (clearPrevious) {
					activity.boardPos9.setSelected(false);
				}
				activity.boardPos10.setSelected(true);
				break;
			case 11:
				if (clearPrevious) {
					activity.boardPos10.setSelected(false);
				}
				activity.boardPos11.setSelected(true);
				break;
			case 12:
				if (clearPrevious) {
					activity.boardPos11.setSelected(false);
				}
				activity.boardPos12.setSelected(true);
				break;
			case 13:
				if (clearPrevious) {
					activity.boardPos12.setSelected(false);
				}
				activity.boardPos13.setSelected(true);
				break;
			case 14:
				if (clearPrevious) {
					activity.boardPos13.setSelected(false);
				}
				activity.boardPos14.setSelected(true);
				break;
			case 15:
				if (clearPrevious) {
					activity.boardPos14.setSelected(false);
				}
				activity.boardPos15.setSelected(true);
				break;
			case 16:
				if (clearPrevious) {
					activity.boardPos15.setSelected(false);
				}
				activity.boardPos16.setSelected(true);
				break;
			case 17:
				if (clearPrevious) {
					activity.boardPos16.setSelected(false);
				}
				activity.boardPos17.setSelected(true);
				break;
			case 18:
				if (clearPrevious) {
					activity.boardPos17.setSelected(false);
				}
				activity.boardPos18.setSelected(true);
				break;
			case 19:
				if (clearPrevious) {
					activity.boardPos18.setSelected(false);
				}
				activity.boardPos19.setSelected(true);
				break;
			case 20:
				if (clearPrevious) {
					activity.boardPos19.setSelected(false);
				}
				activity.boardPos20.setSelected(true);
				break;
			case 21:
				if (clearPrevious) {
					activity.boardPos20.setSelected(false);
				}
				activity.boardPos21.setSelected(true);
				break;
			case 22:
				if (clearPrevious) {
					activity.boardPos21.setSelected(false);
				}
				activity.boardPos22.setSelected(true);
				break;
			case 23:
				if (clearPrevious) {
					activity.boardPos22.setSelected(false);
				}
				activity.boardPos23.setSelected(true);
				break;
			case 24:
				if (clearPrevious) {
					activity.boardPos23.setSelected(false);
				}
				activity.boardPos24.setSelected(true);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 处理服务器返回的结果;type 为 1 时刷新余额,为 2 时开始转盘
	 */
	static void handleSpinResponse(FruitMachineActivity activity, SpinResult result) {
		if (result != null && result.code == 2000) {
			if (result.type == 1) {
				activity.setControlsEnabled(true);
				activity.creditBalance = result.credit;
				activity.maxBetPerCell = 10;
				activity.freeSpin = result.free == 1;
				activity.bonusAmount = result.bonus;
				activity.refreshCreditTexts();
				if (activity.freeSpin) {
					activity.showGiftDialog(true);
				}
			} else if (result.type == 2) {
				activity.freeSpin = false;
				activity.bonusAmount = result.bonus;
				// The server balance replaces the local one, which already had the bets deducted
				// in placeBet.
				activity.creditBalance = result.credit;
				activity.stopPosition = result.position;
				if (activity.stopPosition > 0 && activity.stopPosition <= 24) {
					if (activity.stopPosition != 10 && activity.stopPosition != 22) {
						activity.startSpinAnimation();
					} else {
						// 停在位置10或22时,另有三个奖励位置
						List<PositionItem> bonusPositions = result.bonusPositions;
						if (bonusPositions != null && bonusPositions.size() == 3) {
							activity.bonusPos1 = bonusPositions.get(0).position;
							activity.bonusPos2 = bonusPositions.get(1).position;
							activity.bonusPos3 = bonusPositions.get(2).position;
							if (activity.bonusPos1 <= 0 || activity.bonusPos1 > 24 || activity.bonusPos1 == 10 || activity.bonusPos1 == 22) {
								activity.bonusPos1 = -1;
							}
							if (activity.bonusPos2 <= 0 || activity.bonusPos2 > 24 || activity.bonusPos2 == 10 || activity.bonusPos2 == 22) {
								activity.bonusPos2 = -1;
							}
							if (activity.bonusPos3 <= 0 || activity.bonusPos3 > 24 || activity.bonusPos3 == 10 || activity.bonusPos3 == 22) {
								activity.bonusPos3 = -1;
							}
							activity.startSpinAnimation();
						} else {
							activity.startSpinAnimation();
						}
					}
				} else {
					activity.showToast("返回数据不合法");
					activity.stopPosition = -1;
					activity.resetSpinUi();
				}
			}
		}
	}

	static void showMessage(FruitMachineActivity activity, String message) {
		activity.showToast(message);
	}

	static void markSoundLoaded(FruitMachineActivity activity) {
		activity.soundLoaded = true;
	}

	/**
	 * Only cells 10 and 22 respond. The listener is attached before startHighlight so the cell can
	 * report through boardListener.
	 */
	static void startBonusHighlight(FruitMachineActivity activity, int position, boolean enabled) {
		switch (position) {
		case 10:
			activity.boardPos10.setBoardItemListener(activity.boardListener);
			activity.boardPos10.startHighlight(position, enabled);
			break;
		case 22:
			activity.boardPos22.setBoardItemListener(activity.boardListener);
			activity.boardPos22.startHighlight(position, enabled);
			break;
		default:
			break;
		}
	}

	static void playGoSound(FruitMachineActivity activity) {
		if (activity.soundPool != null && activity.soundLoaded) {
			// Key 5 holds the go clip.
			activity.soundPool.play(activity.soundIds.get(5), 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}

	/**
	 * Switches all eleven game buttons together: help, reset, start and the eight symbols. The
	 * dialog's claim button is not included.
	 */
	private void setControlsEnabled(boolean enabled) {
		if (enabled) { // 转盘结束后,允许点击
			btnHelp.setEnabled(true);
			btnReset.setEnabled(true);
			btnStart.setEnabled(true);

			btnBar.setEnabled(true);
			btnSeven.setEnabled(true);
			btnStar.setEnabled(true);
			btnWatermelon.setEnabled(true);
			btnBell.setEnabled(true);
			btnLemon.setEnabled(true);
			btnOrange.setEnabled(true);
			btnApple.setEnabled(true);
		}
		else { // 转盘开始后,阻止点击
			btnHelp.setEnabled(false);
			btnReset.setEnabled(false);
			btnStart.setEnabled(false);

			btnBar.setEnabled(false);
			btnSeven.setEnabled(false);
			btnStar.setEnabled(false);
			btnWatermelon.setEnabled(false);
			btnBell.setEnabled(false);
			btnLemon.setEnabled(false);
			btnOrange.setEnabled(false);
			btnApple.setEnabled(false);
		}
	}

	/**
	 * One Toast is reused, so each new message replaces the last. A new styled TextView is set
	 * every time, which means the text passed to makeText is never what gets shown. Nothing is
	 * shown when DEBUG is set.
	 */
	private void showToast(String message) {
		if (DEBUG) {
			return;
		}
		if (toast == null) {
			toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		}
		TextView tv = new TextView(this);
		tv.setBackgroundResource(R.drawable.fm_toast);
		tv.setText(message);
		tv.setTextColor(Color.parseColor("#083A49"));
		tv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP, 14.0F);
		tv.setGravity(Gravity.CENTER);
		toast.setView(tv);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Each accepted click moves one credit from the balance to the cell. Because the balance check
	 * is <= 0, this path never takes the balance below zero. The label is padded to two digits, so
	 * a count of 3 shows as "03" and 10 shows as "10".
	 */
	private void placeBet(int cell) { // 点击下注

		if ((cell > 0)&&(cell <=8)) {
			// 点击下注时;如果没有钱了,就提示'金币余额不足'
			if (creditBalance <= 0) {
				showToast("M币余额不足！");
			}
			// 每次下注的上限
			else if (betCounts[cell - 1] >= maxBetPerCell) {
				showToast( "主人，单注最多只能投" + maxBetPerCell + "个哦！");
			}
			// 成功下注
			else {
				// 保存投注的数量
				betCounts[cell - 1] = 1 + betCounts[cell - 1];
				// 在界面上展现投注了
				TextView countView = betCountViews.get(cell - 1);
				countView.setText(betCounts[cell - 1] < 10 ? "0"
						+ betCounts[cell - 1] : "" + betCounts[cell - 1]);
				// 在金额余额上展现投注了
				creditBalance = creditBalance - 1;
				creditText.setText(creditBalance + "M币");
			}
		}
	}

	/**
	 * A zero bonus shows only a toast. Otherwise the dialog is inflated once, reused, and resized
	 * to the full screen on every call. The coin messages are sent at 30 ms through 300 ms, and a
	 * non-free win also sends 101 at 4000 ms. With DEBUG set, the dialog and coins are skipped,
	 * but 101 is still sent for a non-free win.
	 */
	private void showGiftDialog(boolean free) {
		if (bonusAmount == 0) {
			showToast("运气不好没能摇中，再来一次吧！");
			return;
		}
		if (giftDialog == null) {
			View dialogView = inflater.inflate(R.layout.fruit_gift_dialog_layout, null);
			// If inflation yields no view, giftDialog stays null and the next call tries again.
			if (dialogView == null) {
				return;
			}
			giftDialog = new Dialog(this, R.style.fruit_dialog_fullscreen);
			// 领奖按钮
			giftGetButton = (Button) dialogView.findViewById(R.id.gift_get_btn);
			//  当前赠送的总额度
			giftCountText = (TextView) dialogView.findViewById(R.id.gift_count);
			// 对话框背景
			giftBgImage = (ImageView) dialogView.findViewById(R.id.gift_bg);
			
			// 以上3个View用于设置参数(个数、背景)
			// 以下View用于设置动画效果
			goldImage1 = (ImageView) dialogView.findViewById(R.id.gold_1);
			goldImage2 = (ImageView) dialogView.findViewById(R.id.gold_2);
			goldImage3 = (ImageView) dialogView.findViewById(R.id.gold_3);
			goldImage4 = (ImageView) dialogView.findViewById(R.id.gold_4);
			goldImage5 = (ImageView) dialogView.findViewById(R.id.gold_5);
			goldImage6 = (ImageView) dialogView.findViewById(R.id.gold_6);
			goldImage7 = (ImageView) dialogView.findViewById(R.id.gold_7);
			goldImage8 = (ImageView) dialogView.findViewById(R.id.gold_8);
			goldImage9 = (ImageView) dialogView.findViewById(R.id.gold_9);
			
			giftDialog.setContentView(dialogView);
		}

		// 如果是免费赠送,显示领取按钮
		if (free) {
			giftBgImage.setImageResource(R.drawable.fruit_gift_bg);
			giftGetButton.setVisibility(View.VISIBLE);
			// The click reaches onClickEvent as gift_get_btn, which dismisses the dialog.
			giftGetButton.setOnClickListener(this);
		}
		// 非免费赠送,隐藏领取按钮
		else {
			giftBgImage.setImageResource(R.drawable.fruit_win_bg);
			giftGetButton.setVisibility(View.INVISIBLE);
		}
		
		// 显示中奖结果
		if (giftCountText != null) {
			giftCountText.setText(bonusAmount + "M币");
		}
		
		// 获取当前设备的屏幕数据
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// 当前View的参数列表
		WindowManager.LayoutParams layoutParams = this.giftDialog.getWindow().getAttributes();
		// 设置全屏
		layoutParams.width = displayMetrics.widthPixels;
		layoutParams.height = displayMetrics.heightPixels;
		// 加载参数列表
		this.giftDialog.getWindow().setAttributes(layoutParams);

		if (!DEBUG) {
			// 显示'抓取M币的对话框
			this.giftDialog.show();

			if (soundPool != null && soundLoaded) {
				// 赠送金币-音效
				soundPool.play(soundIds.get(6), 1.0f, 1.0f, 0, 0, 1.0f);
			}
			// 自动给...加上金币的飞扬效果
			messageHandler.sendEmptyMessageDelayed(1, 30);
			messageHandler.sendEmptyMessageDelayed(2, 80);
			messageHandler.sendEmptyMessageDelayed(3, 110);
			
			messageHandler.sendEmptyMessageDelayed(4, 140);
			messageHandler.sendEmptyMessageDelayed(5, 170);
			messageHandler.sendEmptyMessageDelayed(6, 200);
			
			messageHandler.sendEmptyMessageDelayed(7, 230);
			messageHandler.sendEmptyMessageDelayed(8, 270);
			messageHandler.sendEmptyMessageDelayed(9, 300);
		}
		
		// 如果获得的是滚动金币,4S自动关闭摇钱对话框
		if (!free) {
			messageHandler.sendEmptyMessageDelayed(101, 4000);
		}
	}

	/**
	 * 清空所有保存的状态
	 */
	final void resetBoard() {
		// 关闭水果高亮
		boardPos10.highlightCover();
		
		boardPos22.highlightCover();
		// 关闭光圈
		boardPos1.setSelected(false);
		boardPos2.setSelected(false);
		boardPos3.setSelected(false);
		boardPos4.setSelected(false);
		boardPos5.setSelected(false);
		boardPos6.setSelected(false);
		boardPos7.setSelected(false);
		boardPos8.setSelected(false);
		boardPos9.setSelected(false);
		boardPos10.setSelected(false);
		boardPos11.setSelected(false);
		boardPos12.setSelected(false);
		boardPos13.setSelected(false);
		boardPos14.setSelected(false);
		boardPos15.setSelected(false);
		boardPos16.setSelected(false);
		boardPos17.setSelected(false);
		boardPos18.setSelected(false);
		boardPos19.setSelected(false);
		boardPos20.setSelected(false);
		boardPos21.setSelected(false);
		boardPos22.setSelected(false);
		boardPos23.setSelected(false);
		boardPos24.setSelected(false);
		// 初始化状态
		bonusReelRunning = false;
		isBonusDraw = false;
		stopIt = false;
		
		reelPosition = 1;
		bonusReelPosition = 15;
		holdFrames = 3;
		delayFrames = 20;
		highlightStep = 1;
		pulseStep = 1;
		flashStep = 1;
		chaseStep = 1;
		spinDelay = 20;
		tickDelay = 20;
		endDelay = 20;
		finishDelay = 20;
		prizeLock = false;
		spinStep = 1;
		blinkStep = 1;
		lapStep = 1;
		idleDelay = 20;
		spinPhase = 1;
		elapsedTime = 0;
	}

	/**
	 * 终止ready动画并恢复控件可用
	 */
	final void resetSpinUi() {
		// 终止ready动画
		if (readyAnimation != null) {
			readyAnimation.cancel();
			readyTip.clearAnimation();
			readyTip.setVisibility(View.INVISIBLE);
		}
		//  设置控件状态(可用)
		setControlsEnabled(true);
	}

	/**
	 * 获取到服务器响应命令后执行转盘操作(本次转动的入口函数)
	 * 主要是关闭ready动画,显示go动画,开启转盘;
	 * stopPosition 不合法时只恢复控件状态
	 */
	final void startSpinAnimation() {
		if ((stopPosition <= 0 || stopPosition > 24) || goAnimation == null) {
			setControlsEnabled(true);
			return;
		}
		
		if (readyAnimation != null) {
			readyAnimation.cancel();
			readyTip.clearAnimation();
		}

		if (!goAnimation.hasEnded()) {
			goAnimation.cancel();
		}

		// 开启Go动画
		handler.postDelayed(goRunnable, 20);

		// 显示Go
		readyTip.setVisibility(View.INVISIBLE);
		readyTip.invalidate();

		goTip.setVisibility(View.VISIBLE);
		goTip.startAnimation(goAnimation);
		
		spinPhase = 1;
		handler.postDelayed(readyRunnable, 20);
		
		targetPosition = random.nextInt(24);

		spinning = true;
		// 开转转盘
		handler.post(spinRunnable);
		
	}

	/**
	 * Refunds the whole stake and clears every cell. For example, bets of 3 and 2 add 5 credits
	 * back. The win label is reset whether or not anything was bet, and a zero stake only shows a
	 * toast.
	 */
	private void clearBets() {
		int betMoney = 0;
		int i = 0;
		while (i < betCounts.length) {
			betMoney += betCounts[i];
			betCounts[i] = 0;
			betCountViews.get(i).setText("00");
			i += 1;
		}
		// 重置抓取金额显示
		bonusWinText.setText("0M币");
		if (betMoney == 0) {
			showToast("主人，您还没有下注哦~");
		} else {
			creditBalance += betMoney;
			creditText.setText(creditBalance + "M币");
		}
	}
	
	final void dismissGiftDialog() {
		if (giftDialog != null && giftDialog.isShowing()) {
			// cancel() dismisses the dialog and also runs any cancel listener. It is called only
			// while the dialog is showing.
			giftDialog.cancel();
		}
	}

	/**
	 * 刷新界面上涉及显示的可用金额
	 */
	final void refreshCreditTexts() {
		creditText.setText(creditBalance + "M币");
		if (!freeSpin) {
			bonusWinText.setText(bonusAmount + "M币");
			freeSpin = false;
		}
	}

	@Override
	public final View createContentView() {
		return inflater.inflate(R.layout.active_layout_fruit_machine, null);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation.equals(goldAnimation1)) {
			goldImage1.setVisibility(View.INVISIBLE);
		} else if (animation.equals(goldAnimation2)) {
			goldImage2.setVisibility(View.INVISIBLE);
		} else if (animation.equals(goldAnimation3)) {
			goldImage3.setVisibility(View.INVISIBLE);
		} else if (animation.equals(goldAnimation4)) {
			goldImage4.setVisibility(View.INVISIBLE);
		} else if (animation.equals(goldAnimation5)) {
			goldImage5.setVisibility(View.INVISIBLE);
		} else if (animation.equals(goldAnimation6)) {
			goldImage6.setVisibility(View.INVISIBLE);
		} else if (animation.equals(goldAnimation7)) {
			goldImage7.setVisibility(View.INVISIBLE);
		} else if (animation.equals(goldAnimation8)) {
			goldImage8.setVisibility(View.INVISIBLE);
		} else if (animation.equals(goldAnimation9)) {
			goldImage9.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onClickEvent(View v) {
		int viewId = v.getId();
		switch(viewId) {
		case R.id.btn_help:
			Intent intent = new Intent();
			intent.setClass(this , FruitMachineHelpActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_reset: // 返冲
			clearBets();
			break;
		case R.id.btn_start: // 开始游戏
			startSpin((byte)2);
			break;
		case R.id.btn_bar: // 下注
			placeBet(1);
			break;
		case R.id.btn_seven: // 下注
			placeBet(2);
			break;
		case R.id.btn_star: // 下注
			placeBet(3);
			break;
		case R.id.btn_watermelon: // 下注
			placeBet(4);
			break;
		case R.id.btn_bell: // 下注
			placeBet(5);
			break;
		case R.id.btn_lemon: // 下注
			placeBet(6);
			break;
		case R.id.btn_orange: // 下注
			placeBet(7);
			break;
		case R.id.btn_apple: // 下注
			placeBet(8);
			break;
		case R.id.gift_get_btn:
			dismissGiftDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showHeaderButton(false);
		setHeaderTitle("活动");
		
		this.creditBalance = 0;
		this.maxBetPerCell = 10;

		// 设置当前Activity 的背景图片
		View machineView = findViewById(R.id.fruit_machine);
		machineView.setBackgroundResource(R.drawable.fruit_machine_bg);

		// 用于展示中奖金额的 View
		bonusWinText = (TextView) findViewById(R.id.bonus_win);
		// 用于展示用户个人金额的 View
		creditText = (TextView) findViewById(R.id.credit);
		// 金额赋值
		bonusWinText.setText("0M币");
		creditText.setText(creditBalance + "M币");

		this.btnHelp = (Button) findViewById(R.id.btn_help);
		btnHelp.setOnClickListener(this);
		
		// 返冲按钮
		this.btnReset = (Button) findViewById(R.id.btn_reset);
		btnReset.setOnClickListener(this);
		
		this.btnStart = (Button) findViewById(R.id.btn_start);
		btnStart.setOnClickListener(this);
		
		this.boardPos1 = (GameBoardItemView) findViewById(R.id.board_pos_1);
		this.boardPos2 = (GameBoardItemView) findViewById(R.id.board_pos_2);
		this.boardPos3 = (GameBoardItemView) findViewById(R.id.board_pos_3);
		this.boardPos4 = (GameBoardItemView) findViewById(R.id.board_pos_4);
		this.boardPos5 = (GameBoardItemView) findViewById(R.id.board_pos_5);
		this.boardPos6 = (GameBoardItemView) findViewById(R.id.board_pos_6);
		this.boardPos7 = (GameBoardItemView) findViewById(R.id.board_pos_7);
		this.boardPos8 = (GameBoardItemView) findViewById(R.id.board_pos_8);
		this.boardPos9 = (GameBoardItemView) findViewById(R.id.board_pos_9);
		this.boardPos10 = (GameBoardItemView) findViewById(R.id.board_pos_10);
		this.boardPos11 = (GameBoardItemView) findViewById(R.id.board_pos_11);
		this.boardPos12 = (GameBoardItemView) findViewById(R.id.board_pos_12);
		this.boardPos13 = (GameBoardItemView) findViewById(R.id.board_pos_13);
		this.boardPos14 = (GameBoardItemView) findViewById(R.id.board_pos_14);
		this.boardPos15 = (GameBoardItemView) findViewById(R.id.board_pos_15);
		this.boardPos16 = (GameBoardItemView) findViewById(R.id.board_pos_16);
		this.boardPos17 = (GameBoardItemView) findViewById(R.id.board_pos_17);
		this.boardPos18 = (GameBoardItemView) findViewById(R.id.board_pos_18);
		this.boardPos19 = (GameBoardItemView) findViewById(R.id.board_pos_19);
		this.boardPos20 = (GameBoardItemView) findViewById(R.id.board_pos_20);
		this.boardPos21 = (GameBoardItemView) findViewById(R.id.board_pos_21);
		this.boardPos22 = (GameBoardItemView) findViewById(R.id.board_pos_22);
		this.boardPos23 = (GameBoardItemView) findViewById(R.id.board_pos_23);
		this.boardPos24 = (GameBoardItemView) findViewById(R.id.board_pos_24);
		

		betCountViews.add((TextView) findViewById(R.id.tv_bar_count));
		betCountViews.add((TextView) findViewById(R.id.tv_seven_count));
		betCountViews.add((TextView) findViewById(R.id.tv_star_count));
		betCountViews.add((TextView) findViewById(R.id.tv_watermelon_count));
		betCountViews.add((TextView) findViewById(R.id.tv_bell_count));
		betCountViews.add((TextView) findViewById(R.id.tv_lemon_count));
		betCountViews.add((TextView) findViewById(R.id.tv_orange_count));
		betCountViews.add((TextView) findViewById(R.id.tv_apple_count));
		// 选着标签
		btnBar = (ImageButton) findViewById(R.id.btn_bar);
		btnBar.setOnClickListener(this);
		btnSeven = (ImageButton) findViewById(R.id.btn_seven);
		btnSeven.setOnClickListener(this);
		btnStar = (ImageButton) findViewById(R.id.btn_star);
		btnStar.setOnClickListener(this);
		btnWatermelon = (ImageButton) findViewById(R.id.btn_watermelon);
		btnWatermelon.setOnClickListener(this);
		btnBell = (ImageButton) findViewById(R.id.btn_bell);
		btnBell.setOnClickListener(this);
		btnLemon = (ImageButton) findViewById(R.id.btn_lemon);
		btnLemon.setOnClickListener(this);
		btnOrange = (ImageButton) findViewById(R.id.btn_orange);
		btnOrange.setOnClickListener(this);
		btnApple = (ImageButton) findViewById(R.id.btn_apple);
		btnApple.setOnClickListener(this);
		// 展示动画...
		readyTip = (ImageView) findViewById(R.id.ready_tip);
		goTip = (ImageView) findViewById(R.id.go_tip);
		readyAnimation = AnimationUtils.loadAnimation(this, R.anim.ready_animation);
		goAnimation = AnimationUtils.loadAnimation(this, R.anim.go_animation);
		
		
		// The same fade-in and fade-out objects are added to all nine sets. Fade-in runs from 0 to
		// 100 ms, and fade-out runs from 250 to 350 ms after a 250 ms offset.
		AlphaAnimation fadeInAnimation = new AlphaAnimation(0.1f, 1.0f);
		fadeInAnimation.setDuration(100);
		
		AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.1f);
		fadeOutAnimation.setDuration(100);
		fadeOutAnimation.setStartOffset(250);
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		
		// 初始化去中心点...方向
		TranslateAnimation moveAnimationA1 = new TranslateAnimation(0.0f,-0.5f*displayMetrics.widthPixels,0.0f,0.5f*displayMetrics.heightPixels);
		moveAnimationA1.setDuration(350);
		moveAnimationA1.setStartOffset(50);
		moveAnimationA1.setInterpolator(new AccelerateInterpolator());
		
		TranslateAnimation moveAnimationA2 = new TranslateAnimation(0.0f,-0.33f*displayMetrics.widthPixels,0.0f,0.33f*displayMetrics.heightPixels);
		moveAnimationA2.setDuration(350);
		moveAnimationA2.setStartOffset(50);
		moveAnimationA2.setInterpolator(new AccelerateInterpolator());
		
		TranslateAnimation moveAnimationA3 = new TranslateAnimation(0.0f,-0.25f*displayMetrics.widthPixels,0.0f,0.25f*displayMetrics.heightPixels);
		moveAnimationA3.setDuration(350);
		moveAnimationA3.setStartOffset(50);
		moveAnimationA3.setInterpolator(new AccelerateInterpolator());
		
		// AnimationSet(false) lets each child keep its own interpolator, so only the moves
		// accelerate. Coins 3 and 6 use A1, coins 1, 2, 4 and 5 use A2, and coins 7 to 9 use A3.
		goldAnimation1 = new AnimationSet(false);
		goldAnimation1.addAnimation(fadeInAnimation);
		goldAnimation1.addAnimation(moveAnimationA2);
		goldAnimation1.addAnimation(fadeOutAnimation);
		goldAnimation1.setAnimationListener(this);
		
		goldAnimation2 = new AnimationSet(false);
		goldAnimation2.addAnimation(fadeInAnimation);
		goldAnimation2.addAnimation(moveAnimationA2);
		goldAnimation2.addAnimation(fadeOutAnimation);
		goldAnimation2.setAnimationListener(this);
		
		goldAnimation3 = new AnimationSet(false);
		goldAnimation3.addAnimation(fadeInAnimation);
		goldAnimation3.addAnimation(moveAnimationA1);
		goldAnimation3.addAnimation(fadeOutAnimation);
		goldAnimation3.setAnimationListener(this);
		
		goldAnimation4 = new AnimationSet(false);
		goldAnimation4.addAnimation(fadeInAnimation);
		goldAnimation4.addAnimation(moveAnimationA2);
		goldAnimation4.addAnimation(fadeOutAnimation);
		goldAnimation4.setAnimationListener(this);
		
		goldAnimation5 = new AnimationSet(false);
		goldAnimation5.addAnimation(fadeInAnimation);
		goldAnimation5.addAnimation(moveAnimationA2);
		goldAnimation5.addAnimation(fadeOutAnimation);
		goldAnimation5.setAnimationListener(this);
		
		goldAnimation6 = new AnimationSet(false);
		goldAnimation6.addAnimation(fadeInAnimation);
		goldAnimation6.addAnimation(moveAnimationA1);
		goldAnimation6.addAnimation(fadeOutAnimation);
		goldAnimation6.setAnimationListener(this);
		
		goldAnimation7 = new AnimationSet(false);
		goldAnimation7.addAnimation(fadeInAnimation);
		goldAnimation7.addAnimation(moveAnimationA3);
		goldAnimation7.addAnimation(fadeOutAnimation);
		goldAnimation7.setAnimationListener(this);
		
		goldAnimation8 = new AnimationSet(false);
		goldAnimation8.addAnimation(fadeInAnimation);
		goldAnimation8.addAnimation(moveAnimationA3);
		goldAnimation8.addAnimation(fadeOutAnimation);
		goldAnimation8.setAnimationListener(this);
		
		goldAnimation9 = new AnimationSet(false);
		goldAnimation9.addAnimation(fadeInAnimation);
		goldAnimation9.addAnimation(moveAnimationA3);
		goldAnimation9.addAnimation(fadeOutAnimation);
		goldAnimation9.setAnimationListener(this);

		// 声音处理...预加载声音
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		// 声音加载完毕回调
		soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
		soundIds.put(1, soundPool.load(getApplicationContext(),R.raw.run1, 1));
		soundIds.put(2, soundPool.load(getApplicationContext(),R.raw.run2, 1));
		soundIds.put(3, soundPool.load(getApplicationContext(),R.raw.run3, 1));
		// 准备
		soundIds.put(4, soundPool.load(getApplicationContext(),R.raw.ready, 1));
		// 转盘
		soundIds.put(5, soundPool.load(getApplicationContext(),R.raw.go, 1));
		// 掉金币...
		soundIds.put(6, soundPool.load(getApplicationContext(),R.raw.gold_sound, 1));
		
		stopPosition = 16;
		
		// The controls are disabled before the startup request so that no bet can be placed before
		// the balance arrives.
		setControlsEnabled(false);
		
		// 启动游戏
		startSpin((byte)1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放声音IDs
		soundPool.release();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 暂停声音
		soundPool.autoPause();
	}
}
