/*
 * Connects the GL-thread game code to native Android text fields. init stores the activity, the GL
 * view and the host FrameLayout in static fields. createEditText then returns an integer id, and
 * each per-field method takes that id. Each per-field method wraps its work in runOnUiThread,
 * looks the view up in editTexts, and does nothing if the id is unknown or already removed. Those
 * runnables run on the UI thread in call order, so a field can be configured right after
 * createEditText returns, before its view is built. Text and focus events flow back through
 * registerScriptEditBoxHandler, which reposts them onto the GL thread.
 */
package com.misarel.AndroidAnimal;

import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AnimalEditTextHelper {
	private static final String TAG = AnimalEditTextHelper.class
			.getSimpleName();

	/**
	 * Maps ids issued by createEditText to live views. The per-field methods read and change it
	 * only inside UI-thread runnables, and it is null until init runs.
	 */
	private static SparseArray<AnimalEditText> editTexts;

	private static Cocos2dxActivity sCocos2dxActivity = null;
	private static Cocos2dxGLSurfaceView sCocos2dxGLSurfaceView = null;
	private static ViewGroup sLayout = null;
	/**
	 * Next id to hand out; ids count up from 0 and are not reused, even after removeEditText.
	 */
	private static int viewTag = 0;

	/**
	 * Must run before any other method, because all of them dereference the static fields set
	 * here. ADJUST_PAN shifts the window so a focused field stays above the keyboard without
	 * resizing it, and STATE_HIDDEN keeps the keyboard closed when the window first shows.
	 */
	public static void init(FrameLayout frameLayout, Cocos2dxGLSurfaceView glSurfaceView) {
		sCocos2dxActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		sCocos2dxGLSurfaceView = glSurfaceView;
		editTexts = new SparseArray<AnimalEditText>();
		sCocos2dxActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Lets the host layout itself hold focus.
        frameLayout.setFocusable(true);
        frameLayout.setFocusableInTouchMode(true);
		TextView tempTextView = new TextView(sCocos2dxActivity);
        frameLayout.addView(tempTextView);

        sLayout = frameLayout;
    }
	
	/**
	 * Measures the keyboard as the part of the root view lying below the visible display frame.
	 * For example, with a root view 1920 pixels high and a visible frame ending at 1200, it
	 * returns 720.
	 */
	public static int getKeyboardHeight() {
		Rect r = new Rect();
		sCocos2dxActivity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(r);
		
        int currentHeight = sCocos2dxActivity.getWindow().getDecorView().getRootView().getHeight();
        int keyboardHeight = currentHeight - r.bottom;
        Log.i(TAG, "getKeyboardHeight[" + System.currentTimeMillis() + "]:" + keyboardHeight);
		return keyboardHeight;
	}
	
	public static int createEditText() {
		// The id is captured before the UI-thread work runs, so the returned value and the map key
		// agree even though the view may not exist yet when this method returns.
		final int index = viewTag;
		sCocos2dxActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AnimalEditText editText = new AnimalEditText(sCocos2dxActivity);
				editText.setCocos2dxGLSurfaceView(sCocos2dxGLSurfaceView);
				sLayout.addView(editText, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT));
				editTexts.put(index, editText);
			}
		});
		
		// Returns the value captured in index and advances the counter for the next field.
		return viewTag++;
	}
	
	public static void removeEditText(final int index) {
		sCocos2dxActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AnimalEditText editText = editTexts.get(index);
				if(editText != null) {
					// The clear button was added to sLayout as a sibling, not inside the edit
					// text, so it has to be removed separately or it would stay in the layout.
					View clearButton = editText.getClearButton();
					if(clearButton != null) {
						sLayout.removeView(clearButton);
					}
					editTexts.remove(index);
					sLayout.removeView(editText);
				}
			}
		});
	}
	
	public static void showClearButton(final int index) {
		sCocos2dxActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AnimalEditText editText = editTexts.get(index);
				// The null check makes repeat calls do nothing, so a field's button is created and
				// added to the layout only on the first call.
				if(editText != null && editText.getClearButton() == null) {
					editText.createClearButton(sCocos2dxActivity);
					sLayout.addView(editText.getClearButton(), new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT));
				}
			}
		});
	}
	
	public static void setClearButtonBG(final int index, final int drawable) {
		sCocos2dxActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AnimalEditText editText = editTexts.get(index);
				if(editText != null) {
					editText.setClearButtonBG(drawable);
				}
			}
		});
	}
	
	public static void hideClearButton(final int index) {
		sCocos2dxActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AnimalEditText editText = editTexts.get(index);
				if(editText != null) {
					editText.hideClearButton();
				}
			}
		});
	}

	public static void setEditTextRect(final int index, final int x, final int y, final int width,
			final int height, final int fontSize) {
		sCocos2dxActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AnimalEditText editText = editTexts.get(index);
				if(editText != null) {
					editText.setEditTextRect(x, y, width, height, fontSize);
				}
			}
		});
	}
	
	public static void setVisible(final int index, final boolean visible) {
		sCocos2dxActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AnimalEditText editText = editTexts.get(index);
				if(editText != null) {
					// Uses GONE rather than INVISIBLE, so a hidden field also gives up its layout
					// space.
					editText.setVisibility(visible ? View.VISIBLE : View.GONE);
				}
			}
		});
	}
	
	public static void openKeyboard(final int index) {
		sCocos2dxActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AnimalEditText editText = editTexts.get(index);
				if(editText != null) {
					editText.openKeyboard();
				}
			}
		});
	}
	
	public static void closeKeyboard(final int index) {
		sCocos2dxActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AnimalEditText editText = editTexts.get(index);
				if(editText != null) {
					editText.closeKeyboard();
				}
			}
		});
	}

	public static void registerScriptEditBoxHandler(final int index,
			final AnimalEditText.TextWatcher watcher) {
		sCocos2dxActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AnimalEditText editText = editTexts.get(index);
				if (editText != null) {
					// Wraps the caller's watcher so that each callback is reposted with
					// runOnGLThread, and the game side receives every event on the GL thread. The
					// text and focus values are captured as finals before the thread hop.
					editText.registerScriptEditBoxHandler(new AnimalEditText.TextWatcher() {

						@Override
						public void beforeTextChanged() {
							sCocos2dxActivity.runOnGLThread(new Runnable() {

								@Override
								public void run() {
									watcher.beforeTextChanged();
								}
							});
						}

						@Override
						public void onTextChanged(final String text) {
							sCocos2dxActivity.runOnGLThread(new Runnable() {

								@Override
								public void run() {
									watcher.onTextChanged(text);
								}
							});
						}

						@Override
						public void afterTextChanged() {
							sCocos2dxActivity.runOnGLThread(new Runnable() {

								@Override
								public void run() {
									watcher.afterTextChanged();
								}
							});
						}

						@Override
						public void onFocusChange(final boolean focus) {
							sCocos2dxActivity.runOnGLThread(new Runnable() {

								@Override
								public void run() {
									watcher.onFocusChange(focus);
								}
							});
						}

					});
				}
			}
		});
	}
	
	public static void unregisterScriptEditBoxHandler(final int index) {
		sCocos2dxActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AnimalEditText editText = editTexts.get(index);
				if(editText != null) {
					editText.unregisterScriptEditBoxHandler();
				}
			}
		});
	}
	
	public static void setText(final int index, final String editText) {
		sCocos2dxActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AnimalEditText animalEditText = editTexts.get(index);
				if(animalEditText != null) {
					animalEditText.setEditText(editText);
				}
			}
		});
	}
	
	public static void setFontColor(final int index, final int color) {
		sCocos2dxActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AnimalEditText editText = editTexts.get(index);
				if(editText != null) {
					// Unpacks a 0xRRGGBB int: 0x336699 gives red 51, green 102 and blue 153. The
					// top byte is dropped, and Color.rgb makes the result fully opaque.
					int red = (color >> 16) & 0xFF;
					int green = (color >> 8) & 0xFF;
					int blue = color & 0xFF;
					editText.setTextColor(Color.rgb(red, green, blue));
				}
			}
		});
	}
	
	public static void setPlaceholderFontColor(final int index, final int color) {
		sCocos2dxActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AnimalEditText editText = editTexts.get(index);
				if(editText != null) {
					// Same unpacking as setFontColor, applied to the hint text.
					int red = (color >> 16) & 0xFF;
					int green = (color >> 8) & 0xFF;
					int blue = color & 0xFF;
					editText.setHintTextColor(Color.rgb(red, green, blue));
				}
			}
		});
	}
	
	public static void setPlaceHolder(final int index, final String placeHolder) {
		sCocos2dxActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AnimalEditText editText = editTexts.get(index);
				if(editText != null) {
					editText.setHint(placeHolder);
				}
			}
		});
	}
	
	public static void setMaxLength(final int index, final int maxLength) {
		sCocos2dxActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AnimalEditText editText = editTexts.get(index);
				if(editText != null) {
					editText.setMaxLength(maxLength);
				}
			}
		});
	}
	
	public static void setInputMode(final int index, final int inputMode) {
		sCocos2dxActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AnimalEditText editText = editTexts.get(index);
				if(editText != null) {
					editText.setInputMode(inputMode);
				}
			}
		});
	}
	
	public static void setInputFlag(final int index, final int inputFlag) {
		sCocos2dxActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AnimalEditText editText = editTexts.get(index);
				if(editText != null) {
					editText.setInputFlag(inputFlag);
				}
			}
		});
	}
	
	public static void setInputEnabled(final int index, final boolean enableFlag) {
		sCocos2dxActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AnimalEditText editText = editTexts.get(index);
				if(editText != null) {
					// Both flags change together, so a disabled field can take focus neither by
					// touch nor by key navigation.
					editText.setFocusable(enableFlag);
					editText.setFocusableInTouchMode(enableFlag);
				}
			}
		});
	}
}
