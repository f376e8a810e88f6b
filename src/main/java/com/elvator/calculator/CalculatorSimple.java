/*
 * Runs a spoken calculator that takes input from a touch keypad and from phone keys. It has two
 * modes, chosen in MenuChoose and kept in Config under "CalculatorMode". Mode 1 works through each
 * key as it arrives in onKeyPressed, keeping accumulator and pendingOperator. Mode 2 builds a
 * whole expression in input through onKeyReleased and evaluates it on '=' with toRpn and then
 * evalRpn. Touches on CalculatorView and key events from KeyEventHelper all reach these two
 * methods through one key index space: 0 to 16 index keys, 17 clears, 18 opens the mode menu and
 * 19 is '='. Keys and results are spoken through SpeechCenter, whose remote service this activity
 * binds, and mode-2 results are stored in RecordDatabase.
 */
package com.elvator.calculator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import support.common.input.KeyEventHelper;
import support.common.prompt.Prompt;
import support.common.service.IRemoteService;
import support.stats.agent.StatsAgent;

import com.elvator.common.AccessHelper;
import com.elvator.common.CommandListItem;
import com.elvator.common.CommonUtil;
import com.elvator.common.Config;
import com.elvator.common.DeviceUtil;
import com.elvator.common.EventConverter;
import com.elvator.common.ListItem;
import com.elvator.common.SpeechCenter;
import com.elvator.common.TouchFormActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

@SuppressLint("HandlerLeak")
public class CalculatorSimple extends TouchFormActivity implements KeyEventHelper.KeyHandler {

	/**
	 * Opened in onCreate and closed in onDestroy; it is written only after a successful mode-2
	 * '='.
	 */
	private RecordDatabase history;

	private AccessHelper accessHelper;
	
	/**
	 * Static, so one pool and its loaded click sound serve all instances; initSound creates it on
	 * the first onCreate.
	 */
	private static SoundPool soundPool;
	/**
	 * Maps a raw resource id to the id that soundPool returned when loading it.
	 */
	private static Map<Integer, Integer> soundIds;

	/** 数字键盘按键 */
	public final static String[] keys = { "7", "8", "9", "/", "4", "5", "6",
			"*", "1", "2", "3", "-", "0", ".", "C", "+", "%" };
	/**
	 * Spoken word for the entry of keys at the same index, so the two arrays must keep the same
	 * length and order. keyIndexAt and onDraw lay keys out four per row, and keys[16] '%' is the
	 * first cell of the fifth row.
	 */
	public final static String[] keyLabels = { "7", "8", "9", "除", "4", "5", "6",
		"乘", "1", "2", "3", "减", "0", "点", "删除", "加", "百分比" };
	
	/**
	 * Set and cleared by serviceConnection; static, so it is shared by all instances and is null
	 * while disconnected.
	 */
	public static IRemoteService service = null;
	/**
	 * Mode-1 running total; null means no calculation is under way, and onDraw shows it only when
	 * non-null.
	 */
	public BigDecimal accumulator; // 累加器
	/**
	 * Mode-1 operator waiting for its right operand; 0 means none is pending.
	 */
	public char pendingOperator; // 二元操作符
	public BigDecimal operand;
	public boolean hasDecimalPoint; // 输入中是否已有小数点
	public boolean showResult;	 // 是否刚刚显示运算结果
	/**
	 * In mode 1 this holds only the number being typed; in mode 2 it holds the whole expression
	 * text, and after a successful '=' the result.
	 */
	public StringBuffer input = new StringBuffer();	//输入的数字表达式；
	
	/**
	 * expression uses spoken operator words and gets "=" plus the result after a calculation;
	 * fullExpression keeps the symbols and ends at the last operand.
	 */
	public StringBuffer expression = new StringBuffer(); // 用于朗读的算式
	public StringBuffer fullExpression = new StringBuffer(); // 用于复制的算式
	
	/**
	 * Indexed by keyCode - KEYCODE_0 because the digits are not in numeric order in keys:
	 * KEYCODE_1 gives index 8, keys[8] "1", and KEYCODE_0 gives 12, keys[12] "0".
	 */
	private int[] keyCodeMap = { 12, 8, 9, 10, 4, 5, 6, 0, 1, 2 };
	/**
	 * Key code last seen by onKeyDown and reset to -1 by onKeyUp, so a held key's repeated downs
	 * give feedback only once.
	 */
	private int lastKeyCode = -1;
	// 1 为简易计算器，2 为算式计算器
	private int mode;
	/**
	 * Set in onCreate before the view is built, because the CalculatorView constructor and onDraw
	 * read it; one model prefix gets smaller text and thinner lines.
	 */
	private String deviceModel;
	
	/**
	 * Runs the single-press action of '#' and DEL once the 300 ms double-press window in
	 * handleKeyCode expires with no second press.
	 */
	private Handler handler = new Handler() {
		// msg.what carries the key code that handleKeyCode posted with its 300 ms delay.
		public void handleMessage(Message msg) {
			int keyCode = msg.what;
			switch(keyCode){
			// A single '#' press speaks the result, if there is one.
			case KeyEvent.KEYCODE_POUND:
				String result = getResultText();
				if(!TextUtils.isEmpty(result)){
					speak(result);
				}else{
					speak("请先完成计算");
				}
				break;
			// A single DEL deletes one character as key index 14 'C', sent to the handler of the
			// current mode.
			case KeyEvent.KEYCODE_DEL:
				if(mode == 1){
					keypad.onKeyPressed(14);
				}else{
					keypad.onKeyReleased(14);
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * The only content view, created in onCreate; key events reach it through handleKeyCode.
	 */
	private CalculatorView keypad = null;
	//按键事件处理辅助类
	private KeyEventHelper keyHelper = new KeyEventHelper();
	/**
	 * Builds the pool only when none exists, with up to 4 streams; later calls keep the pool and
	 * its loaded sound.
	 */
	@SuppressLint("UseSparseArrays")
	private static void initSound(Context context){
		 if(soundPool==null){
			 soundPool=new SoundPool(4,AudioManager.STREAM_MUSIC,100);
			 soundIds=new HashMap<Integer,Integer>();
			 soundIds.put(R.raw.input_effect, soundPool.load(context, R.raw.input_effect, 1));
		 }
	}
	/**
	 * Null is ignored, and each utterance gets the "[n2]" prefix before it goes to SpeechCenter.
	 */
	private void speak(String text){
		if(text==null){
			return;
		}
		SpeechCenter.getInstance().speak("[n2]" + text);
	}
	
	/**
	 * Same null rule and prefix as speak, but goes through SpeechCenter.speakNow.
	 */
	private void speakNow(String text){
		if(text==null){
			return;
		}
		SpeechCenter.getInstance().speakNow("[n2]" + text);
	}
	
	/**
	 * Opened by a long '#' press or a drag recognized off the keypad. The dialog closes only after
	 * a successful copy, so an empty result or expression leaves it open with a prompt.
	 */
	private void showCopyMenu(){
		MenuDialog.showMenu(CalculatorSimple.this, "复制菜单", new MenuDialog.MenuAction() {
			@Override
			public String getTitle() {
				return "复制菜单界面";
			}

			@Override
			public void onSettingSelected(MenuDialog dialog, CommandListItem setting) {
				switch (setting.cmdId) {
				case 0://复制计算后的结果
					String result=getResultText();
					if (!TextUtils.isEmpty(result)) {
						CommonUtil.copyToClipboard(result,CalculatorSimple.this);
						dialog.dismiss();
						Prompt.show("复制成功");
					}
					else{
						Prompt.show("请完成计算后复制");
					}
					break;

				case 1://复制输入算式
					String expression=getInputText();
					if (!TextUtils.isEmpty(expression)) {
						CommonUtil.copyToClipboard(expression,CalculatorSimple.this);
						dialog.dismiss();
						Prompt.show("复制成功");
					}
					else{
						Prompt.show("您还未输入算式");
					}
					break;
				}
			}
			@Override
			public void fillItems(List<ListItem> items) {
				items.add(new CommandListItem(0, "复制结果"));
				items.add(new CommandListItem(1, "复制算式"));
			}
		});
	}

	/**
	 * Request code 1 is the one onActivityResult checks to reload the mode.
	 */
	private void openMenuChoose(){
		startActivityForResult(new Intent(CalculatorSimple.this,
				MenuChoose.class), 1);
	}
	
	/**
	 * In mode 1 this returns fullExpression plus the number being typed in plain form while no
	 * result is shown: "12+" with input "3." gives "12+3". It returns null while no operator has
	 * committed anything yet.
	 */
	private String getInputText(){
		String text=null;
		if(mode == 1){
			if(!TextUtils.isEmpty(fullExpression)){
				text=fullExpression.toString();
				if(showResult == false){
					text+=new BigDecimal(input.toString()).toPlainString();
				}
			}
		}else{
			// In mode 2 a non-empty lastExpression means an evaluation finished; it then holds
			// the evaluated expression text and input holds the result.
			if(lastExpression != ""){
				text =lastExpression;
			}else{
				text = input.toString();
			}
		}
		return text;
	}
	
	/**
	 * Non-null only after a completed calculation: showResult in mode 1, a non-empty
	 * lastExpression in mode 2.
	 */
	private String getResultText(){
		String text=null;
		if(mode == 1){
			if(!TextUtils.isEmpty(expression)){
				if(showResult){
					text=input.toString();
				}
			}
		}else{
			if(lastExpression != ""){
				text =input.toString();
			}
		}
		return text;
	}
	
	/**
	 * Relies on initSound having run in onCreate; plays at volume 0.3 on both channels, once, at
	 * normal rate.
	 */
	private static void playKeySound() {
		Integer soundID = soundIds.get(R.raw.input_effect);
		if (soundID != null) {
			soundPool.play(soundID, 0.3F, 0.3F, 1, 0, 1.0F);
		}
	}

	/**
	 * KeyEventHelper calls this after attach in onCreate. Keys other than '#' and DEL map to a key
	 * index, sent to onKeyPressed in mode 1 or onKeyReleased in mode 2. Arrows give the operators
	 * (up '+', left '*', down '-', right '/'), '*' gives the point and Enter or center gives '='.
	 * Unmapped keys return false.
	 */
	@Override
	public boolean handleKeyCode(int keyCode) {
		
			if(keyCode != KeyEvent.KEYCODE_POUND && keyCode != KeyEvent.KEYCODE_DEL){
				if (mode == 1) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_1:
					case KeyEvent.KEYCODE_2:
					case KeyEvent.KEYCODE_3:
					case KeyEvent.KEYCODE_4:
					case KeyEvent.KEYCODE_5:
					case KeyEvent.KEYCODE_6:
					case KeyEvent.KEYCODE_7:
					case KeyEvent.KEYCODE_8:
					case KeyEvent.KEYCODE_9:
					case KeyEvent.KEYCODE_0:
						keypad.onKeyPressed(keyCodeMap[keyCode - KeyEvent.KEYCODE_0]); // 数字键
						return true;
					case KeyEvent.KEYCODE_STAR: // 小数点键
						keypad.onKeyPressed(13);
						return true;
					case KeyEvent.KEYCODE_DPAD_UP: // 算法符号，按键顺序与移动方向和keys的内容相关联
						keypad.onKeyPressed(15);
						return true;
					case KeyEvent.KEYCODE_DPAD_LEFT:
						keypad.onKeyPressed(7);
						return true;
					case KeyEvent.KEYCODE_DPAD_DOWN:
						keypad.onKeyPressed(11);
						return true;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						keypad.onKeyPressed(3);
						return true;
					case KeyEvent.KEYCODE_ENTER:
					case KeyEvent.KEYCODE_DPAD_CENTER: // 等号键
						keypad.onKeyPressed(19);
						return true;
					default:
						return false;
					}
				} else if (mode == 2) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_1:
					case KeyEvent.KEYCODE_2:
					case KeyEvent.KEYCODE_3:
					case KeyEvent.KEYCODE_4:
					case KeyEvent.KEYCODE_5:
					case KeyEvent.KEYCODE_6:
					case KeyEvent.KEYCODE_7:
					case KeyEvent.KEYCODE_8:
					case KeyEvent.KEYCODE_9:
					case KeyEvent.KEYCODE_0:
						keypad.onKeyReleased(keyCodeMap[keyCode - KeyEvent.KEYCODE_0]); // 数字键
						return true;
					case KeyEvent.KEYCODE_STAR: // 小数点键
						keypad.onKeyReleased(13);
						return true;
					case KeyEvent.KEYCODE_DPAD_UP: // 算法符号，按键顺序与移动方向和keys的内容相关联
						keypad.onKeyReleased(15);
						return true;
					case KeyEvent.KEYCODE_DPAD_LEFT:
						keypad.onKeyReleased(7);
						return true;
					case KeyEvent.KEYCODE_DPAD_DOWN:
						keypad.onKeyReleased(11);
						return true;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						keypad.onKeyReleased(3);
						return true;
					case KeyEvent.KEYCODE_ENTER:
					case KeyEvent.KEYCODE_DPAD_CENTER: // 等号键
						keypad.onKeyReleased(19);
						return true;
					default:
						return false;
					}
				}
				return false;
			}else{
				// '#' and DEL tell single presses from double ones. The first press posts a
				// message delayed 300 ms. A second press before it fires removes it and does the
				// double action: reading the expression aloud, or opening the mode menu. Otherwise
				// the message runs the single action.
				if(handler.hasMessages(keyCode)){
					handler.removeMessages(keyCode);
					if(keyCode == KeyEvent.KEYCODE_POUND){
						String text = getInputText(); 
						if(!TextUtils.isEmpty(text)){
							// A leading '-' is read as the sign word before the remaining minus
							// signs become the subtraction word, so "-3-2" is read as 负3减2.
							if(text.startsWith("-")){
								text = "负" + text.substring(1);
							}
							text = "[n2]" + text.replace("-", "减").replace("+", "加")
									.replace("*", "乘").replace("/", "除");
							speak(text);
						}else{
							speak("您还未输入算式");
						}
					}else{
						openMenuChoose();
					}
				}else{
					handler.sendEmptyMessageDelayed(keyCode, 300);
				}
				return true;
			}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A RESULT_OK for the access check is reported to accessHelper.
		if (requestCode == AccessHelper.REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				accessHelper.onConfirmed();
				
			}
		} else if(requestCode == 1){
			// Back from MenuChoose, the mode is read again from Config. Only when it changed are
			// input, lastExpression, hasDecimalPoint and dotCount put back to their empty state.
			int lastMode = Config.getInstance().getInt("CalculatorMode", 2);
			if(mode != lastMode){
				input = new StringBuffer();
				input.append('0');
				lastExpression = "";
				hasDecimalPoint = false;
				dotCount = 0;
				mode = lastMode;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		deviceModel=DeviceUtil.getDeviceModel();

		keypad = new CalculatorView(this);
		setContentView(keypad);
		DeviceUtil.setupScreen(this);
		DeviceUtil.setupWindow(this);
		// Config must be initialised before mode is read from it; mode 2 is the default.
		Config.init(getFilesDir().getAbsolutePath() + "/config.data");
		mode = Config.getInstance().getInt("CalculatorMode", 2);
		history=new RecordDatabase(this);
		SpeechCenter.getInstance().init(this);
		
		SpeechCenter.getInstance().bindService(this, serviceConnection);
		initSound(getApplicationContext());
		accessHelper=new AccessHelper(getString(R.string.app_name), "calculator", this);
		accessHelper.check();
		// From here KeyEventHelper gets events from onKeyDown and onKeyUp and calls back
		// handleKeyCode on this activity.
		keyHelper.attach(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	protected void onDestroy() {
		history.close();
		// Exceptions from unbindService, such as for a connection that is not bound, are ignored
		// so that destruction continues.
		try {
			unbindService(serviceConnection);
		} catch (Exception e) {
			
		}
		super.onDestroy();	
	}
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Key down only gives feedback, a line-switch effect and the key's name through speakKey;
	    // lastKeyCode stops a held key from repeating it. The key's action comes from
	    // handleKeyCode.
	    keyHelper.onKeyDown(keyCode, event);
		if (lastKeyCode != keyCode) {
			lastKeyCode = keyCode;

			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				CommonUtil.playEffect(CommonUtil.EffectType.EFFECT_TYPE_LINE_SWITCH);
				return true;
			case KeyEvent.KEYCODE_1:
			case KeyEvent.KEYCODE_2:
			case KeyEvent.KEYCODE_3:
			case KeyEvent.KEYCODE_4:
			case KeyEvent.KEYCODE_5:
			case KeyEvent.KEYCODE_6:
			case KeyEvent.KEYCODE_7:
			case KeyEvent.KEYCODE_8:
			case KeyEvent.KEYCODE_9:
			case KeyEvent.KEYCODE_0:
				CommonUtil.playEffect(CommonUtil.EffectType.EFFECT_TYPE_LINE_SWITCH);
				keypad.speakKey(keyCodeMap[keyCode - KeyEvent.KEYCODE_0]);
				return true;
			case KeyEvent.KEYCODE_STAR:
				CommonUtil.playEffect(CommonUtil.EffectType.EFFECT_TYPE_LINE_SWITCH);
				keypad.speakKey(13);
				return true;
			// '#' is consumed here with no sound or speech; its single or double action is timed
			// in handleKeyCode.
			case KeyEvent.KEYCODE_POUND:
				return true;
			case KeyEvent.KEYCODE_DPAD_UP:
				CommonUtil.playEffect(CommonUtil.EffectType.EFFECT_TYPE_LINE_SWITCH);
				keypad.speakKey(15);
				return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				CommonUtil.playEffect(CommonUtil.EffectType.EFFECT_TYPE_LINE_SWITCH);
				keypad.speakKey(11);
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				CommonUtil.playEffect(CommonUtil.EffectType.EFFECT_TYPE_LINE_SWITCH);
				keypad.speakKey(7);
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				CommonUtil.playEffect(CommonUtil.EffectType.EFFECT_TYPE_LINE_SWITCH);
				keypad.speakKey(3);
				return true;
			}
		}
        // MENU is consumed; any other key, and any repeated down of a handled key, falls through
        // to the superclass.
        if(keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }else{
        	return super.onKeyDown(keyCode, event) ;
        }
    }  

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// A long '#' opens the copy menu, and a long DEL clears everything as key index 17
		// (keys.length) in the current mode.
		switch(keyCode){
		case KeyEvent.KEYCODE_POUND:
			showCopyMenu();
			break;
		case KeyEvent.KEYCODE_DEL:
			if(mode == 1){
				keypad.onKeyPressed(keys.length);
			}else{
				keypad.onKeyReleased(keys.length);
			}
			break;
		default:
			break;
		}
		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		keyHelper.onKeyUp(keyCode, event);
		// Releasing any key lets onKeyDown speak the next press again.
		lastKeyCode=-1;
		return super.onKeyUp(keyCode, event);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatsAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		// Announces which mode is active each time the activity resumes.
		super.onResume();
		if(mode == 2){
			SpeechCenter.getInstance().speak(context, "进入算式计算器");
		}
		else{
			SpeechCenter.getInstance().speak(context, "进入简易计算器");
		}
		StatsAgent.onResume(this);
	}
	/**
	 * onTouchEvent posts this 50 ms after a finger goes down, and pressed becomes true only once
	 * it has run, so ACTION_UP acts on a key only for touches held that long. It keeps its own
	 * copy of the down event, made with MotionEvent.obtain, to read the coordinates later.
	 */
	private static class LongPressTask implements Runnable {
        private final MotionEvent downEvent;
        private final CalculatorView view;
        private final CalculatorSimple owner;

        public LongPressTask(CalculatorSimple cs, CalculatorView view, MotionEvent event) {
        	owner = cs;
        	this.view = view;
            this.downEvent = MotionEvent.obtain(event);
        }

        @Override
        public void run() {
            // Synchronizes on the activity, the same object ACTION_UP locks when it reads pressed.
            synchronized (owner) {
            	int keyIndex = view.keyIndexAt(downEvent.getX(),
    					downEvent.getY());
            	view.pressedKey = keyIndex;
            	
    			CommonUtil.playEffect(CommonUtil.EffectType.EFFECT_TYPE_LINE_SWITCH);
    			if(owner.mode == 2){
    				view.speakKeyName(keyIndex);
    			}else{
    				view.speakKey(keyIndex);
    			}
				view.postInvalidate();
				view.pressed = true;
            }
        }
    }
    /**
     * Set when a drag off the keypad opens the copy menu, so that touch's ACTION_UP does nothing
     * more; cleared on each ACTION_DOWN.
     */
    private boolean copyMenuShown;
	
	/**
	 * Draws the display in the top fifth of the view and a 4 by 5 keypad below it, and turns
	 * touches into key indices. It holds the touch state (pressed, pressedKey and the pending
	 * long-press task) and the key logic of both modes, working on the activity's fields.
	 */
	@SuppressLint("ClickableViewAccessibility")
	class CalculatorView extends View {
		private Paint paint = new Paint();
		/**
		 * Recomputed on every onDraw; keyIndexAt uses them, so touches are mapped with the sizes
		 * from the last draw.
		 */
		int width, height, keypadTop, keypadHeight, keypadWidth,displayRight;
		float cellWidth, cellHeight;
		/**
		 * Key index under the finger, or -1 above the keypad; drawn large in red while pressed is
		 * true.
		 */
		private int pressedKey;
		/**
		 * True from when LongPressTask runs until ACTION_UP handles the key.
		 */
		private boolean pressed;
		 /**
		  * Mode 2: nonzero after a successful '=', so the next digit or point starts a new
		  * expression, while the next operator continues from the result.
		  */
		 private int repeatCount = 0;
		 /** The last key that onKeyPressed handled, so an operator can tell a typed zero. */
		 private char lastKey;
		 /** For scheduling long press **/
	    private Handler longPressHandler = null;

	    /** For indicating long press **/
	    private LongPressTask longPressTask = null;
	    
	    /**
	     * Both rectangles are built on the first draw and reused afterwards.
	     */
	    private Rect displayRect = null;
	    private Rect fullRect = null;
	    
		public CalculatorView(Context context) {
			super(context);
			
			// Forces portrait except on one device model prefix, then sets the mode-1 starting
			// state: input "0", no point, no operator and no result shown.
			if(!deviceModel.startsWith("samsung_GT-B5510_GT-B5510")){
				if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
			
			pressed = false;
			pressedKey = -1;
			hasDecimalPoint = false;
			input = new StringBuffer();
			input.append('0');
			pendingOperator = 0;
			showResult = false;

		}

		/**
		 * 根据坐标值，定位按键
		 * 
		 * @param x
		 *            触摸点的X坐标
		 * @param y
		 *            触摸点的Y坐标
		 * @return 触摸点在键盘的有效范围内，返回 键值-键盘ID-KEYID 键码 -1 触摸点不在键盘的有效范围内
		 */
		private int keyIndexAt(float x, float y) {
			// Example: a 480 by 800 view gives keypadTop 160, cellWidth 120 and cellHeight 128. A
			// touch at (250, 500) is column 2, row 2, so index 2 + 2 * 4 = 10, keys[10] "3". In
			// row 5 the indices 16 to 19 are '%', clear, more and '='.
			int index;
			if (y > keypadTop) {
				index = (int) (x / cellWidth)
						+ (int) ((y - keypadTop) / cellHeight) * 4;

			} else {
				index = -1;
			}
			return index;
		}

		/**
		 * Mode-1 arithmetic a op b. '%' ignores b, which callers pass as null, and returns a /
		 * 100. A zero divisor is spoken and returns null. Results lose trailing zeros (6.00
		 * becomes 6) and any zero becomes plain 0. Callers print with toPlainString because
		 * stripping 100 gives 1E+2.
		 */
		private BigDecimal applyOperator(char operator, BigDecimal a,
				BigDecimal b) {
			BigDecimal v = null;
			switch (operator) {
			case '+':
				v = a.add(b);
				break;
			case '-':
				v = a.subtract(b);
				break;
			case '*':
				v = a.multiply(b);
				break;
			case '/':
				if (b.doubleValue() == 0) {
					speakNow("除数不能为零");
					return null;
				}
				// Exact divide throws ArithmeticException on a non-terminating quotient. The
				// fallback rounds half-even to 5 decimal places: 1/3 gives 0.33333.
				try {
					v = a.divide(b);
				} catch (ArithmeticException e) {
					
					v = a.divide(b, 5, RoundingMode.HALF_EVEN);
				}
				break;
			case '%':
				v = a.divide(new BigDecimal(100));
				break;
			}
			v = v.stripTrailingZeros();
			if (v.doubleValue() == 0) {
				v = new BigDecimal("0");
			}
			return v;
		}

		private boolean isOperator(char c) {
			return (c == '+' || c == '-' || c == '*' || c == '/');
		}

		/**
		 * Finds the key string's position in keys and returns its spoken label, or "" when it is
		 * not a key.
		 */
		private String keyLabelFor(String key) {
			int index = -1;
			for (int i = 0; i < keys.length; i++) {
				if (keys[i].equals(key)) {
					index = i;
					break;
				}
			}
			return index != -1 ? keyLabels[index] : "";
		}
	
		/**
		 * Turns an expression into speech text: a leading '-' becomes 负 and the remaining symbols
		 * become words, so "-3*2%" becomes 负3乘2百分比. It needs a non-empty string, since it reads
		 * charAt(0).
		 */
		public StringBuffer formatExpression(String expression) {
			StringBuffer buffer = new StringBuffer();
			char ch = expression.charAt(0);
			if (ch == '-') {
				expression = expression.substring(1);
				buffer.append("负");
			}
			expression = expression.replace('+', '加').replace('-', '减')
					.replace('*', '乘').replace('/', '除');
			expression = expression.replaceAll("%", "百分比");
			buffer.append(expression);
			return buffer;
		}

		/**
		 * Mode-2 arithmetic with reversed arguments: a is the right operand, popped first, and b
		 * the left, so "8/2" calls it with a = 2 and b = 8 and gives 4. '%' returns a / 100 and
		 * ignores b. A zero divisor is spoken and gives null, as does an unknown operator.
		 * Non-terminating quotients round to 8 places, half-even. Scale is kept, so 0.5*4 gives
		 * 2.0.
		 */
		public BigDecimal evalBinary(BigDecimal a,BigDecimal b, String operator) {
			BigDecimal v = null;
			
			if (operator.equals("+")) {
				v = b.add(a);
			} 
			else if (operator.equals("-")) {
				v = b.subtract(a);
			}
			else if (operator.equals("*")) {
				v = b.multiply(a);
			} 
			else if (operator.equals("/")) {
				if (a.doubleValue() == 0) {
					speakNow("除数不能为零");
					return null;
				}
				try {
					v = b.divide(a);
				} catch (ArithmeticException e) {
					v = b.divide(a,8, RoundingMode.HALF_EVEN);
				}
			} 
			else if (operator.equals("%")) {
				v=a.divide(new BigDecimal(100));
			}
			return v;
		}
		/**
		 * 键盘被按下
		 * 
		 * @param keyIndex
		 *            键码对应的赋值
		 */
		public void onKeyPressed(int keyIndex) {
			// A negative index comes from lifting a finger above the keypad; it only reads out the
			// expression so far, plus the number being typed unless a result is shown.
			if (keyIndex < 0) {
				if (expression != null && expression.length() != 0) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("您已输入算式:");
					buffer.append(expression.toString());
					if(showResult == false){
						buffer.append(new BigDecimal(input.toString()).toPlainString());
					}
					speak(buffer.toString());
				}
				return;
			}
			char key;
			// Touches send index 18 to the mode menu instead, so here anything above 18 is '=' and
			// 17 clears everything.
			if (keyIndex > keys.length + 1) { // 等号键
				key = '=';
			} else if (keyIndex == keys.length) { // 清空键
				key = "归零".charAt(0);
			} else {
				key = keys[keyIndex].charAt(0);
			}

			if (isOperator(key)) {
				// With nothing entered, '-' starts a negative number: accumulator 0 with '-'
				// pending. So "-", "5", "+" makes the accumulator 0 - 5 = -5.
				if (accumulator == null && input.toString().equals("0")
						&& key == '-') { // 取负
					speakNow("负");
					accumulator = new BigDecimal(0);
					hasDecimalPoint = false;
					input = new StringBuffer();
					input.append('0');
					pendingOperator = key;
					expression.append("负");
					fullExpression.append(key);
					if (showResult)
						showResult = false;
				} else {
					operand = new BigDecimal(input.toString());
					// A zero operand is applied only when typed. Two operators in a row therefore
					// only replace pendingOperator: "8 + * 2 =" gives 16.
					if (operand.doubleValue() != 0 || Character.isDigit(lastKey) || lastKey == '.') {
						// After a shown result both texts start again, with the result as the
						// first operand: after 2+3=5, '*' gives expression "5乘" and accumulator 5.
						if (showResult) {
							expression = new StringBuffer();
							fullExpression=new StringBuffer();
						}
						expression.append(operand.toPlainString()
								+ keyLabelFor("" + key));
						fullExpression.append(operand.toPlainString()).append(key);
						
						// With no pending operator the operand becomes the total; otherwise the
						// pending operator is applied, and a division by zero keeps the old total.
						if (pendingOperator == 0) {
							accumulator = operand;
						} else {
							operand = applyOperator(pendingOperator,
									accumulator, operand);
							if (operand != null)
								accumulator = operand;
						}
					}
					// An operator other than '-' typed first leaves a zero total to build on;
					// otherwise the running total and the operator's word are spoken.
					if (accumulator == null){
						accumulator = new BigDecimal(0);
					}
					else {
						speak(accumulator.toPlainString() + keyLabelFor("" + key));
					}
					hasDecimalPoint = false;
					input = new StringBuffer();
					input.append('0');
					pendingOperator = key; // 记忆二元操作符
					// 上一次显示的是结果
					if (showResult) {
						showResult = false;
					}
				}
			} else if (key == '%') {
				// '%' turns the typed number into hundredths and at once applies the pending
				// operator, which stays pending: 200 + 10 % gives a total of 200.1, and input goes
				// back to 0.
				BigDecimal percent = applyOperator('%',
						new BigDecimal(input.toString()), null);
				input.replace(0, input.length(), percent.toPlainString());
				operand = percent;
				if(pendingOperator == 0){
					accumulator = operand;
				}
				else{
					operand = applyOperator(pendingOperator, accumulator,
						operand);
					if (operand != null)
						accumulator = operand;
				}
				if (accumulator == null)
					accumulator = new BigDecimal(0);
				else {
					speak(accumulator.toPlainString());
				}
				input = new StringBuffer();
				input.append(0);
			} else if (key == '.') {
				// Only the first point is appended; another point just reads the number back.
				if (hasDecimalPoint == true) {
					speak(input.toString());
				} else {
					hasDecimalPoint = true;
					input.append(key);
					speak("点");
				}
			} else if (key == 'C') {// 删除
				// On a lone 0, 'C' drops the total, the operator and both texts. A lone nonzero
				// digit becomes 0. Longer input loses its last character, and a result such as -5
				// goes through "-" to 0.
				if (input.length() == 1) {
					if (input.charAt(0) == '0') {
						accumulator = null;
						pendingOperator = 0;
						expression = new StringBuffer();
						fullExpression = new StringBuffer();
						speak("已清零");
					} else {
						input.deleteCharAt(0);
						input.append('0');
					}
				} else {
					char ch = input.charAt(input.length() - 1);
					input.deleteCharAt(input.length() - 1);
					if (ch == '.') {
						hasDecimalPoint = false;
					}
					if (input.length() == 1 && input.charAt(0) == '-') {
						input.deleteCharAt(0);
						input.append('0');
					}
				}
				speak(input.toString());

			} else if (key == '=') {
				// '=' with no pending operator only reads the input. Otherwise the result replaces
				// input and the total is cleared. On a division by zero nothing changes, and the 0
				// divisor stays in input.
				if (pendingOperator == 0) {
					speak(input.toString());
				}
				else {
					speak(accumulator.toPlainString() + pendingOperator);
					speak(input.toString());
					operand = new BigDecimal(input.toString());
					BigDecimal result = applyOperator(pendingOperator,
							accumulator, operand);
					if (result != null) {
						// The spoken text gets "=" and the result, but fullExpression gets only
						// the operand, so copying later gives "2+3" for the expression and "5" for
						// the result.
						expression.append(operand.toPlainString());
						fullExpression.append(operand.toPlainString());
						expression.append("=");
						expression.append(result.toPlainString());
						
						
						input = new StringBuffer();
						input.append(result.toPlainString());
						
						speak(key + input.toString());
						// hasDecimalPoint follows the result, so a point typed after 2.5 is not
						// added a second time.
						if (input.toString().contains(".")) {
							hasDecimalPoint = true;
						} else {
							hasDecimalPoint = false;
						}
						
						
						pendingOperator = 0;
						accumulator = null;
					
						// showResult makes the next digit start over and the next operator reuse
						// the result.
						showResult = true;
					}
				}
			} else if (key == "归零".charAt(0)) {
				pressed = false;
				pressedKey = -1;
				hasDecimalPoint = false;
				showResult = false;
				accumulator = null;
				pendingOperator = 0;
				input = new StringBuffer();
				input.append('0');
				expression = new StringBuffer();
				fullExpression = new StringBuffer();
				speak("已归零");
			} else {
				// A digit after a shown result starts a new calculation from scratch.
				if (showResult) {
					showResult = false;
					hasDecimalPoint = false;
					pendingOperator = 0;
					accumulator = null;
					input = new StringBuffer();
					input.append('0');
					expression = new StringBuffer();
					fullExpression = new StringBuffer();
				}
				if (input.length() == 1 && input.charAt(0) == '0') {
					input.deleteCharAt(0);
				}
				// With a point, the text from the point on must stay under 10 characters, which
				// allows 9 fractional digits; without one, input stays under 15 characters. So
				// "3.123456789" refuses a further digit.
				if (hasDecimalPoint == true) {
					String s = input
							.substring(input.lastIndexOf(".")); // 小数位
					if (s.length() >= 10) {
						speak("位数已满,输入无效");
					} else {
						input.append(key);
					}
				} else {
					if (input.length() >= 15) {
						speak("位数已满,输入无效");
					} else {
						input.append(key);
					}
				}
			}
			lastKey = key;
			playKeySound();
			invalidate();
		}
		
		/**
		 * Evaluates RPN tokens: precedence 0 is a number, 3 is postfix '%' on the top value,
		 * anything else is binary. Returns false when evaluation fails (a division by zero or a
		 * malformed number), with lastExpression unchanged and input as toRpn left it.
		 */
		public boolean evalRpn(ArrayList<String> poList) {
			Stack<BigDecimal> stack = new Stack<BigDecimal>();
			try {
				for (int i = 0; i < poList.size(); i++) {
					BigDecimal result = null;
					// Numbers are pushed and '%' replaces the top value by its hundredth. Any
					// other token pops the right operand, then the left, and pushes the result.
					// Too few values throw from pop and end in the catch.
					if (precedence(poList.get(i)) == 0)
						result = new BigDecimal(poList.get(i));

					else if (precedence(poList.get(i)) == 3) {
						BigDecimal value2 = stack.pop();
						result = evalBinary(value2, new BigDecimal(0), "%");
						Log.e("-----", result + "---");
						if (result == null) {
							return false;
						}
					}

					else {
						BigDecimal value2 = stack.pop();
						BigDecimal value1 = stack.pop();

						result = evalBinary(value2, value1, poList.get(i));

						if (result == null) {
							return false;
						}
					}
					stack.push(result);
				}
				// toRpn deleted the leading '-' from input, so leadingSign restores the text kept
				// in lastExpression before input becomes the one value left. "-2*3+4" leaves
				// lastExpression "-2*3+4" and input "-2".
				lastExpression = leadingSign + input.toString();
				input = new StringBuffer();
				input.append(stack.pop().toPlainString());
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				speak("请输入正确的算式");
			}
			return false;
		}
		/**
		 * Set by '=' before toRpn runs: "-" when input starts with '-', otherwise empty.
		 */
		private String leadingSign;
		/**
		 * Only exact operator strings match, so any number token, including a signed one such as
		 * "-5", gets 0.
		 */
		public int precedence(String chr) {
			if (chr.equals("+") || chr.equals("-"))
				return 1;
			if (chr.equals("*") || chr.equals("/"))
				return 2;
			if (chr.equals("%"))
				return 3; // 百分比
			else
				return 0;
		}
		
		/**
		 * Mode-2 key handler: edits input as expression text, checks each key against the last
		 * character, and evaluates on '='. A negative index reads back the input, or the last
		 * expression with its result.
		 */
		public void onKeyReleased(int keyIndex) {
			char key;
			// key 0 reaches default, which appends nothing because keyIndex is negative.
			if (keyIndex < 0) {
				StringBuffer result;
				if (lastExpression == "") {
					result = new StringBuffer();
					result.append("您已输入:");
					result.append(formatExpression(input.toString()));
				} else {
					result = new StringBuffer();
					result.append("您已输入算式:");
					result.append(formatExpression(lastExpression));
					result.append("等于");
					result.append(formatExpression(input.toString()));
				}
				speak(result.toString());
				key = 0;
			} else if (keyIndex > keys.length + 1) { // 等号键
				key = '='; 
			} else if (keyIndex == keys.length) { // 清空键
				key = "归零".charAt(0);
			} else {
				key = keys[keyIndex].charAt(0);
			}
			switch (key) {

			case '=': // 计算结果
				// An expression ending in an operator is refused before evaluation; one ending in
				// '%' is allowed.
				if (isOperator(input.charAt(input.length() - 1))) {
					speak("请输入正确的算式");
				} else {
					if (input.charAt(0) == '-')
						leadingSign = "-";
					else
						leadingSign = "";
					try {
						// A failed evaluation is no result: input gets back the leading '-' that
						// toRpn removed, and nothing is spoken as a result or stored.
						if (!evalRpn(toRpn(input.toString()))) {
							input.insert(0, leadingSign);
							break;
						}
						// repeatCount marks a shown result, and dotCount starts over for the next
						// number.
						repeatCount++;
						dotCount = 0;
					} catch (Exception e) {
						e.printStackTrace();
					}
					speak(formatExpression(input.toString()).toString());
					// A record is kept only when evaluation changed the text: a bare "5" evaluates
					// to "5" and is not stored.
					if (!TextUtils.equals(input, lastExpression)) {
						history.insertRecord(lastExpression, input.toString());
					}
				}

				break;
			case 'C':// 删除
				// Backspace over the expression text. Removing a point lets the current number
				// take one again, and a lone 0 is only reported as cleared.
				if (input.length() == 1) {
					if (input.charAt(0) == '0') {
						speak("已清零");
					} else {
						input.deleteCharAt(0);
						input.append('0');
					}
				} else {
					char ch = input.charAt(input.length() - 1);
					input.deleteCharAt(input.length() - 1);
					if (ch == '.') {
						dotCount = 0;
						hasDecimalPoint = false;
					}
					if (input.length() == 1 && input.charAt(0) == '-') {
						input.deleteCharAt(0);
						input.append('0');
					}
				}
				speak(formatExpression(input.toString()).toString());
				break;
			case '.':

				// After an operator, a point starts "0.". After a digit it is added only if the
				// current number has none, or it starts a fresh "0." after a shown result.
				// dotCount counts points pressed in the current number; only zero against nonzero
				// matters.
				char ch = input.charAt(input.length() - 1);
				if (ch == '%') {
					speak("请输入正确的算式");
				} else {
					if (isOperator(ch)) {
						input.append(0);
						input.append(key);
						dotCount++;
					} else if (ch != '.') {
						if (dotCount == 0) {
							if (repeatCount != 0) {
								lastExpression = ""; 
								input = new StringBuffer();
								input.append(0); 
								input.append(key);
								repeatCount = 0;
								dotCount++;
							} else {
								input.append(key);
								dotCount++;
							}
						}

					} else {
						dotCount++;
					}
					speak(formatExpression(input.toString()).toString());
				}
				break;
			
			case '%':
				// When the input is only "0", '%' resets mode-2 state instead of appending.
				if (input.length() == 1 && input.charAt(0) == '0') {
					pressed = false;
					pressedKey = -1;
					hasDecimalPoint = false;
					showResult = false;
					input = new StringBuffer();
					input.append('0');
					lastExpression = "";
					dotCount = 0;
				} else {
					if (isOperator(input.charAt(input.length() - 1))) {
						speak("请输入正确的算式");
					} else if (input.charAt(input.length() - 1) == '%') {
						speak("请输入正确的算式");
					} else {
						input.append(key);
					}

				}
				break;
			case '归'://归零
				pressed = false;
				pressedKey = -1;
				hasDecimalPoint = false;
				showResult = false;
				input = new StringBuffer();
				input.append('0');
				lastExpression = "";
				dotCount = 0;
				speak("已归零");
				break;
			default:
				// Operators reset dotCount and repeatCount, so digits after a result extend the
				// expression. On a lone "0", '-' starts a negative number and other operators are
				// ignored. A new operator replaces a trailing one ("5+" then '*' gives "5*"), and
				// one after a lone "-" goes back to "0".
				if (isOperator(key)) {//运算符号
					dotCount = 0;
					repeatCount = 0;
					if (input.length() == 1 && input.charAt(0) == '0') {
						if (key == '-') {
							input = new StringBuffer();
							input.append(key);
							speak("负");
						} else {
							input = new StringBuffer();
							input.append(0);
						}
					} else {
						if (isOperator(input.charAt(input.length() - 1))) {
							if (input.length() == 1
									&& input.charAt(0) == '-') {
								input = new StringBuffer();
								input.append(0);
							} else {
								input.deleteCharAt(input.length() - 1);
								input.append(key);
							}
						} else {
							input.append(key);
						}
					}
				} else if (keyIndex >= 0) {
					if (input.charAt(input.length() - 1) == '%') {
						speak("请输入正确的算式");
					} else {
						// A digit after a shown result clears input and lastExpression and starts
						// a new expression.
						if (repeatCount != 0) {
							lastExpression = "";
							input = new StringBuffer();
							repeatCount = 0;
						}
						
						if (input.length() == 1 && input.charAt(0) == '0'&& keyIndex >= 0) {
							input.deleteCharAt(0);
						}
						
						// A point in the current number (dotCount) caps fractional digits at 9;
						// otherwise mode 2 allows 30 characters of expression.
						if(dotCount != 0){
							String s = input.substring(input.lastIndexOf(".")); // 小数位
							if (s.length() >= 10) {
								speak("位数已满,输入无效");
							} else {
								input.append(key);
							}
						}else{
							if (input.length() >= 30) {
								speak("位数已满,输入无效");
							} else {
								input.append(key);
							}
						}
					}
				}
				break;

			}

			playKeySound();
			invalidate();
		
	}
		/**
		 * Splits the text in the field input into tokens, then orders them by the shunting-yard
		 * method. Digits and points collect in str until an operator or the end. An operator with
		 * no collected number, as after '%', is added alone: "5%+3" gives 5 % 3 +, which evaluates
		 * to 3.05.
		 */
		public ArrayList<String> toRpn(String inputExpression) {

			Stack<String> operatorStack = new Stack<String>();
			ArrayList<String> outputQueue = new ArrayList<String>();
			ArrayList<String> tokens = new ArrayList<String>();

			String output, str = "";
			for (int i = 0; i < input.length(); i++) {
				// When input starts with '-', the sign is deleted from input itself and joined to
				// the first digit: "-2*3+4" gives the tokens -2, *, 3, +, 4.
				if (input.charAt(0) == '-') {
					str = "-";
					input.deleteCharAt(0);
					output = str + input.substring(i, i + 1);
				} else {
					output = input.substring(i, i + 1);
					char ch = output.charAt(0);
					if (Character.isDigit(ch) || ch == '.') {
						output = str + output;
					}
				}
				if (precedence(output) == 0) {
					if ((i + 1) != input.length()) {
						str = output;
						continue;
					}
					tokens.add(output);
				} else {
					if (str != "") {
						tokens.add(str);
					} else {
						tokens.add(output);

						continue;
					}
					tokens.add(output);
				}
				str = "";
			}
			// An operator pops every stacked operator whose precedence is not lower, so equal
			// precedence groups from the left: "8-3-2" gives 8 3 - 2 -, which is 3, and "-2*3+4"
			// gives -2 3 * 4 +.
			for (int j = 0; j < tokens.size(); j++) {
				if (precedence(tokens.get(j)) == 0) {
					outputQueue.add(tokens.get(j));
				} else {
					if (!operatorStack.isEmpty()) {
						while (!operatorStack.isEmpty()) {
							if (precedence(tokens.get(j)) > precedence(operatorStack.peek())) {
								break;
							} else {
								outputQueue.add(operatorStack.pop());
							}
						}
					}
					operatorStack.push(tokens.get(j));
				}
			}
			while (!operatorStack.isEmpty()) {
				outputQueue.add(operatorStack.pop());
			}
			return outputQueue;
		}
		/**
		 * Mode-1 speech for a key index. -1 reads the pending total and operator with the typed
		 * number, 17 to 19 name the bottom-row keys, and the rest use keyLabels.
		 */
		public void speakKey(int keyIndex) {
			String str;
			if (keyIndex == -1) {
				String tag = "读数:";
				if (pendingOperator == 0)
					str = tag;
				else {
					// With '-' pending on a zero accumulator, as in the negative-start state, only 负
					// is spoken.
					if (pendingOperator == '-' && accumulator.doubleValue() == 0) {
						str = tag + "负";
					} else {
						str = tag + accumulator.toPlainString()
								+ keyLabelFor("" + pendingOperator);
					}
				}

				str += input.toString();
			} else {
				if (keyIndex > keys.length + 1) {
					str = "等于";
				} else if (keyIndex == keys.length) {
					str = "归零";
				} else if (keyIndex == keys.length + 1) {
					str = "更多";
				} else {
					str = keyLabels[keyIndex];
				}
			}

			speak(str);
		}

		/**
		 * Same key names as speakKey, but -1 gets no mode-1 readout; used in mode 2.
		 */
		public void speakKeyName(int keyIndex) {
			String str;

			if (keyIndex == -1) {
				str = "读数:";
			} else {
				if (keyIndex > keys.length + 1) {
					str = "等于";
				} else if (keyIndex == keys.length) {
					str = "归零";
				} else if (keyIndex == keys.length + 1) {
					str = "更多";
				} else {
					str = keyLabels[keyIndex];
				}
			}

			speak(str);
		}

		/**
		 * Recomputes the layout from the view size on each call: the keypad is the bottom 80% as a
		 * 4 by 5 grid, and the display is the top 20%.
		 */
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			width = getWidth();
			height = getHeight();

			keypadWidth=width;
			keypadHeight = (int) (height * 0.8);
			keypadTop = height - keypadHeight;
			displayRight=width;
			cellWidth = keypadWidth / 4;
			cellHeight = keypadHeight / 5;

			paint.setColor(Color.WHITE);
			if(fullRect == null){
				fullRect = new Rect(0, 0,SpeechCenter.getInstance().getScreenWidth(), SpeechCenter.getInstance().getScreenHeight());
			}
			canvas.drawRect(fullRect, paint);

			paint.setColor(Color.BLACK);
			if(displayRect == null){
				displayRect = new Rect(0, keypadTop, keypadWidth, keypadHeight + keypadTop);
			}
			canvas.drawRect(displayRect, paint);

			// 绘制键盘上的线条
			paint.setColor(Color.WHITE);
			if(deviceModel.startsWith("samsung_GT-B5510_GT-B5510"))
				paint.setStrokeWidth(2);
			else
				paint.setStrokeWidth(5);
			// Dividers are drawn here only through the four upper rows; the bottom row's dividers
			// come after the labels, up to where the label loop leaves y.
			float bottom = keypadTop + keypadHeight - cellHeight;
			float right = keypadWidth;
			float x = 0;
			float y = keypadTop;
			
			for (int i = 0; i < 3; i++) {
				x += cellWidth;
				canvas.drawLine(x, y, x, bottom, paint);
			}

		
			for (int j = 0; j < 4; j++) {
				y += cellHeight;
				canvas.drawLine(0, y, right, y, paint);
			}

			// 绘制键盘上的文字
			x = -cellWidth;
			// Each label is centred in its cell, or set at a fixed margin when wider than the
			// cell. Its baseline sits half of (cellHeight - text size) above the row's bottom
			// edge.
			y = keypadTop;
			paint.setColor(Color.WHITE);
			if(deviceModel.startsWith("samsung_GT-B5510_GT-B5510")){
				paint.setTextSize(20);
				for (int j = 0; j < 4; j++) {
					y += cellHeight;
					x=-cellWidth;
					for (int k = 0; k < 4; k++) {
						x += cellWidth;
						String str = keys[j * 4 + k];
						float margin = (cellWidth - paint.measureText(str)) / 2;
						if(margin<0){
							margin=5;
						}
						canvas.drawText(str, x + margin, y
								- (cellHeight - 20) / 2, paint);
					}

				}
				
			}else{
				paint.setTextSize(40);
				for (int j = 0; j < 4; j++) {
					y += cellHeight;
					x=-cellWidth;
					for (int k = 0; k < 4; k++) {
						x += cellWidth;
						String str = keys[j * 4 + k];
						float margin = (cellWidth - paint.measureText(str)) / 2;
						if(margin<0){
							margin=10;
						}
						canvas.drawText(str, x + margin, y
								- (cellHeight - 40) / 2, paint);
					}

				}
			
			}
			// The bottom row is drawn by hand: % in column 0, 归零 in 1, 更多 in 2 and = in 3,
			// matching key indices 16 to 19.
			String eq = "=";
			float y1 = keypadTop + keypadHeight;

			canvas.drawLine(cellWidth, y1, cellWidth, y, paint);
			canvas.drawLine(cellWidth * 2, y1, cellWidth * 2, y,
					paint);
			canvas.drawLine(cellWidth * 3, y1, cellWidth * 3, y,
					paint);

			float eqWidth = paint.measureText(eq);
			float clearWidth = paint.measureText("归零");
			float percentWidth = paint.measureText("%");
			float moreWidth = paint.measureText("更多");

			float eqX = (cellWidth * 3) + (cellWidth - eqWidth) / 2;
			float clearX = (cellWidth - clearWidth) / 2 + cellWidth;
			float percentX = (cellWidth - percentWidth) / 2 ;
			float moreX = (cellWidth * 2) + (cellWidth - moreWidth) / 2;

			float eqMargin = 0, clearMargin = 0, percentMargin = 0, moreMargin = 0;
			if(deviceModel.startsWith("samsung_GT-B5510_GT-B5510")){
				eqMargin = (cellHeight - 20) / 2;
				clearMargin = (cellHeight - 20) / 2;
				percentMargin = (cellHeight - 20) / 2;
				moreMargin = cellHeight - 20;
			}else{
				eqMargin = (cellHeight - 40) / 2;
				clearMargin = (cellHeight - 40) / 2;
				percentMargin = (cellHeight - 40) / 2;
				moreMargin = cellHeight - 40;
			}
			
			canvas.drawText(eq, eqX, y1 - eqMargin, paint);
			canvas.drawText("%", percentX, y1 - percentMargin, paint);
			canvas.drawText("归零", clearX, y1 - clearMargin, paint);
			canvas.drawText("更多", moreX, y1 - moreMargin / 2, paint);
			
			// Upper display line, right-aligned at 0.4 of keypadTop: mode 2 shows lastExpression,
			// and mode 1 the total with its pending operator.
			if(mode == 2)
			{
				paint.setColor(Color.BLACK);
				if(deviceModel.startsWith("samsung_GT-B5510_GT-B5510")){
					paint.setTextSize(15);
					paint.setTypeface(Typeface.MONOSPACE);
					int Y0=(int) (keypadTop*0.4);
					
					float offsetX = paint.measureText(lastExpression);
					offsetX = displayRight - offsetX - 5;
					float offsetY = (Y0 - 15)/2;
					canvas.drawText(lastExpression, offsetX, Y0 - offsetY, paint);
				}
				else{
					paint.setTextSize(30);
					paint.setTypeface(Typeface.MONOSPACE);
					int Y0=(int) (keypadTop*0.4);
					
					float offsetX = paint.measureText(lastExpression);
					offsetX = displayRight - offsetX - 10;
					float offsetY = (Y0 - 30)/2;
					canvas.drawText(lastExpression, offsetX, Y0 - offsetY, paint);
				}
				
			}
			else if(accumulator!=null)
			{
				paint.setColor(Color.BLACK);
				//结果的显示效果
				if(deviceModel.startsWith("samsung_GT-B5510_GT-B5510")){
					paint.setTextSize(15);
					paint.setTypeface(Typeface.MONOSPACE);
					int Y0=(int) (keypadTop*0.4);
					String strAccumulator = accumulator.toPlainString();
					
					// Totals over 13 characters switch to toString after stripping zeros, which
					// can use exponent form: 12000000000000 shows as 1.2E+13.
					if(strAccumulator.length() > 13){
						strAccumulator = accumulator.stripTrailingZeros().toString();
					}
					if(pendingOperator != 0){
						strAccumulator = strAccumulator + pendingOperator;
					}
					
					float offsetX = paint.measureText(strAccumulator);
					offsetX = displayRight - offsetX - 5;
					float offsetY = (Y0 - 15)/2;
					canvas.drawText(strAccumulator, offsetX, Y0 - offsetY, paint);
				}
				else{
					paint.setTextSize(30);
					paint.setTypeface(Typeface.MONOSPACE);
					int Y0=(int) (keypadTop*0.4);
					String strAccumulator = accumulator.toPlainString();
					
					if(strAccumulator.length() > 13){
						strAccumulator = accumulator.stripTrailingZeros().toString();
					}
					if(pendingOperator != 0){
						strAccumulator = strAccumulator + pendingOperator;
					}
					
					float offsetX = paint.measureText(strAccumulator);
					offsetX = displayRight - offsetX - 10;
					float offsetY = (Y0 - 30)/2;
					canvas.drawText(strAccumulator, offsetX, Y0 - offsetY, paint);
				}
				
			}
			// Lower display line: input in the larger font, right-aligned 10 pixels from the edge,
			// or 5 on the small model.
			paint.setColor(Color.BLACK);
			//算式的显示效果
			if(deviceModel.startsWith("samsung_GT-B5510_GT-B5510")){
				paint.setTextSize(25);
				paint.setTypeface(Typeface.MONOSPACE);
				String s = input.toString();
				int Y0=keypadTop;
				
				float offsetX = paint.measureText(s);
				offsetX = displayRight - offsetX - 5;
				float offsetY = (int)((0.6*Y0 - 25)/2);
				canvas.drawText(s, offsetX, Y0 - offsetY, paint);
			}
			else{
				paint.setTextSize(50);
				paint.setTypeface(Typeface.MONOSPACE);
				String s = input.toString();
				int Y0=keypadTop;
				
				float offsetX = paint.measureText(s);
				offsetX = displayRight - offsetX - 10;
				float offsetY = (int)((0.6*Y0 - 50)/2);
				canvas.drawText(s, offsetX, Y0 - offsetY, paint);
			}
			
			// 按键
			if (pressed && pressedKey >= 0) {
				// While a key is held, its label is drawn large and red across the view, with '.'
				// shown as a middle dot.
				String keyLabel = "=";
				if (pressedKey < keys.length) {
					keyLabel = keys[pressedKey];
					if (keyLabel == ".") {
						keyLabel = "·";
					}
				} else if (pressedKey == keys.length) {
					keyLabel = "归零";
				} else if (pressedKey == keys.length + 1) {
					keyLabel = "更多";
				} else if (pressedKey <= keys.length + 1) {
					keyLabel = "";
				}

				paint.setColor(Color.RED);
				if(deviceModel.startsWith("samsung_GT-B5510_GT-B5510")){
					paint.setTextSize(125);
					paint.setTypeface(Typeface.SERIF);
					float offset = (width - paint.measureText(keyLabel)) / 2;
					canvas.drawText(keyLabel, offset, height - (height - 200)/2, paint);
				}
				else{
					paint.setTextSize(150);
					paint.setTypeface(Typeface.SERIF);
					float offset = (width - paint.measureText(keyLabel)) / 2;
					canvas.drawText(keyLabel, offset, height - (height - 400)/2, paint);
				}
			}
		}
		
		@Override
    	public boolean onHoverEvent(MotionEvent event) {
			// With touch exploration on, hover events are converted to touch events and run
			// through onTouchEvent, so the keypad behaves the same; the converted copy is recycled
			// afterwards. Otherwise hover events are consumed.
			if (SpeechCenter.getInstance().isTouchExplorationEnabled()){
				MotionEvent tempEvent=EventConverter.hoverToTouch(event);
				boolean handled = onTouchEvent(tempEvent);
				tempEvent.recycle();
				return handled;
			}
			return true;
		}

		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each down starts a new gesture track and a fresh LongPressTask 50 ms later,
				// cancelling any task still waiting.
				startGesture(event);
				copyMenuShown = false;
				if (longPressHandler == null) {
					longPressHandler = new Handler();
				}
				if (longPressTask != null) {
					longPressHandler.removeCallbacks(longPressTask);
				}
				longPressTask = new LongPressTask(CalculatorSimple.this,this,
						event);
				longPressHandler.postDelayed(longPressTask, 50);
				break;
			case MotionEvent.ACTION_UP:
				trackGesture(event,true);
				
				// The up after the copy menu opened ends the touch without a key.
				if (copyMenuShown) {
					return true;
				}
				synchronized (CalculatorSimple.this) {
					// A touch lifted before LongPressTask ran does nothing, and its waiting task
					// is cancelled.
					if (!pressed){
						if(longPressTask!=null){
							longPressHandler.removeCallbacks(longPressTask);
						}
						return true;
					}
				}
				int gesture = DeviceUtil.recognizeGesture(gestureTrackX, gestureTrackY);
				// When the finished track is recognized as gesture 258, the activity closes
				// instead of a key being pressed.
				if (gesture == 258) {
					speakNow("返回");
					finish();
					break;
				}

				if (longPressHandler == null) {
					longPressHandler = new Handler();
				}
				synchronized (CalculatorSimple.this) {
					if (pressed) {
						pressed = false;
						// The key is taken at the lift point, not from pressedKey. 18 opens the
						// mode menu, and other indices go to the handler of the current mode.
						int key = keyIndexAt(event.getX(), event.getY());
						if (key == keys.length + 1) {
							openMenuChoose();
						}else if (mode == 2) {
							onKeyReleased(key);
							postInvalidate();
						} else {
							onKeyPressed(key);
							postInvalidate();
						}
							
					}
				}
				break;

			case MotionEvent.ACTION_MOVE:
				trackGesture(event,false);
				
				// While pressed, leaving the keypad along a track recognized as 267 opens the copy
				// menu once. Moving onto a different key vibrates and speaks that key.
				if (pressed) {
					int index = keyIndexAt(event.getX(), event.getY());
					if (index == -1 && !copyMenuShown) {
						int displayGesture = DeviceUtil.recognizeGesture(gestureTrackX, gestureTrackY);
						if (displayGesture == 267) {
							copyMenuShown = true;
							showCopyMenu();
							return true;
						}
					}
					if (index != pressedKey) {
						pressedKey = index;
						DeviceUtil.vibrate(CalculatorSimple.this);
						CommonUtil.playEffect(CommonUtil.EffectType.EFFECT_TYPE_LINE_SWITCH);
						if(mode == 2){
							speakKeyName(index);
						}else{
							speakKey(index);
						}
						postInvalidate();
					}
				}
				break;
			}
			return true;
		}
	}
	


	/**
	 * Mode 2: the expression text of the last successful evaluation, or "" when there is none;
	 * getResultText, getInputText and onDraw read it.
	 */
	private String lastExpression = "";
	/**
	 * Mode 2: points pressed in the current number. Nonzero blocks another point and switches the
	 * digit cap to fractional digits.
	 */
	private int dotCount = 0;
	/**
	 * Gives the bound remote service to SpeechCenter on connect and null on disconnect, keeping
	 * the static service field in step.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {		
		@Override
		public void onServiceConnected(ComponentName name, IBinder iBinder){
			service = IRemoteService.Stub.asInterface(iBinder);
			SpeechCenter.getInstance().setService(service, DeviceUtil.clientTag,serviceConnection);
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
			SpeechCenter.getInstance().setService(service, DeviceUtil.clientTag,serviceConnection);
		}		
		

	};

}
