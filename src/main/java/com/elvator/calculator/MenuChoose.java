/*
 * Runs a voice-driven "more" menu that toggles the stored calculator mode and opens a calculation
 * history read from RecordDatabase, where picking a record opens a submenu to copy, delete or
 * clear. Each screen is a ListModel pushed with enterModel, so the root menu, the history list and
 * the record menu stack on top of one another. The database helper is created only when history is
 * first opened, is shared by the history and record screens, and is closed in onDestroy. Releasing
 * the delete key quickly runs the quick action of whichever model is on top.
 */
package com.elvator.calculator;

import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.fastjson.annotation.JSONField;
import com.elvator.common.ClipboardUtil;
import com.elvator.common.CommandListItem;
import com.elvator.common.Config;
import com.elvator.common.ListItem;
import com.elvator.common.TimeFormatUtil;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.ListModel;

import java.util.List;

import lib.support.voice.Speaker;
import lib.support.voice.dialog.BaseDialog;
import lib.support.voice.dialog.ConfirmDialog;

public class MenuChoose extends CommonListActivity {

    private RecordDatabase historyDb;

    /**
     * One history row: the list text joins equation and result with " = ", the description is the
     * date formatted with false, and fastjson skips all three overridden getters when serializing.
     */
    private class HistoryItem extends ListItem {
        private final int id;
        private final String equation;
        private final String result;
        private final long date;

        HistoryItem(int id, String equation, String result, long date) {
            this.id = id;
            this.equation = equation;
            this.result = result;
            this.date = date;
        }

        @Override
        @JSONField(serialize = false)
        protected String getDescription() {
            return TimeFormatUtil.format(MenuChoose.this, date, false);
        }

        @Override
        @JSONField(serialize = false)
        protected String getItemText() {
            return equation + " = " + result;
        }

        @Override
        @JSONField(serialize = false)
        protected String getSpeakText() {
            // The leading minus is handled before the general replace so it is spoken as "负"
            // (negative) rather than "减" (minus), e.g. "-3-2" becomes "负3-2" and then "负3减2"; the
            // spoken text also ends with the date formatted with true.
            String s = equation;
            if (s.startsWith("-"))
                s = ("负" + s.substring(1));
            s = s.replace("-", "减")
                 .replace("+", "加")
                 .replace("*", "乘")
                 .replace("/", "除");
            return "[n2]" + s + " = " + result
                + "，" + TimeFormatUtil.format(MenuChoose.this, date, true);
        }
    }

    private void showHistory() {
        // The helper is created lazily here, so the record menu, reachable only from the history
        // list, can use historyDb without a null check.
        if (historyDb == null)
            historyDb = new RecordDatabase(this);
        // An empty history is announced by speech instead of entering a list with no rows.
        if (historyDb.isEmpty()) {
            Speaker.speakNow("没有任何历史记录");
        } else {
            enterModel(new ListModel(this) {
                @Override
                public void onItemSelected(ListItem item) {
                    HistoryItem hi = (HistoryItem) item;
                    showRecordMenu(hi);
                }

                @Override
                public void fillItems(List<ListItem> items) {
                    // Column indexes follow the table's creation order (_id, equation, result,
                    // cdate) because queryRecords selects every column, and rows arrive newest
                    // first.
                    Cursor cursor = historyDb.queryRecords();
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(0);
                        String equation = cursor.getString(1);
                        String result = cursor.getString(2);
                        long date = cursor.getLong(3);
                        items.add(new HistoryItem(id, equation, result, date));
                    }
                    // queryRecords leaves the cursor open, so it has to be closed here once all
                    // rows are copied into items.
                    cursor.close();
                }

                @Override
                public String getTitle() {
                    return "历史记录界面";
                }

                @Override
                public void onQuickAction() {
                    // The quick action acts on the highlighted row; with no row selected, or a
                    // selected row that is not a record, it only speaks a prompt.
                    ListItem si = listView.getSelectedListItem();
                    if (si != null && si instanceof HistoryItem) {
                        HistoryItem hi = (HistoryItem) si;
                        showRecordMenu(hi);
                    } else
                        Speaker.speakNow("请选中一个记录后再试");
                }
            });
        }
    }

    private void showRecordMenu(final HistoryItem hi) {
        enterModel(new ListModel(this) {
            @Override
            public void onCommandSelected(CommandListItem item) {
                // The two copy commands set s and break out to the shared clipboard code after the
                // switch, while delete, clear and unknown ids return early so nothing is copied.
                String s;
                switch (item.cmdId) {
                case 0:
                    s = hi.result;
                    break;
                case 1:
                    s = hi.equation;
                    break;
                case 2:
                    historyDb.deleteById(hi.id);
                    Speaker.speak("已删除");
                    // After the last record is deleted it calls goBack with 2 instead of
                    // refreshing, so an empty history list is not left on screen.
                    if (historyDb.isEmpty()) {
                        activity.goBack(activity, 2);
                    } else {
                        activity.refreshList();
                    }
                    return;
                case 3:
                    // Clearing runs only when the dialog reports confirm as true; a cancel leaves
                    // the records and the current screen unchanged.
                    ConfirmDialog.confirm(activity, "确认要清空所有历史记录吗？", "清空", new BaseDialog.OnResultListener() {
                        @Override
                        public void onResult(boolean confirm) {
                            if (confirm) {
                                historyDb.clearAll();
                                Speaker.speak("已清空");
                                activity.goBack(activity, 2);
                            }
                        }
                    });
                    return;
                default:
                    return;
                }
                ClipboardUtil.copyText(s, activity);
                Speaker.speak("复制成功");
            }

            @Override
            public void fillItems(List<ListItem> items) {
                items.add(new CommandListItem(0, "复制结果"));
                items.add(new CommandListItem(1, "复制算式"));
                items.add(new CommandListItem(2, "删除"));
                items.add(new CommandListItem(3, "清空"));
            }

            @Override
            public String getTitle() {
                return "历史记录操作界面";
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enterModel(new ListModel(this) {
            @Override
            public void onCommandSelected(CommandListItem item) {
                switch (item.cmdId) {
                case 0: {
                    // The mode defaults to 2 when unset, and the toggle maps 1 to 2 and any other
                    // value to 1, e.g. unset gives 1; save persists it and refreshList rebuilds
                    // the label.
                    int currentMode = Config.getInstance().getInt("CalculatorMode", 2);
                    int newMode = currentMode == 1 ? 2 : 1;
                    Config.getInstance().put("CalculatorMode", newMode);
                    Config.getInstance().save();
                    Speaker.speak("切换成功");
                    activity.refreshList();
                } break;
                case 1:
                    showHistory();
                    break;
                }
            }

            @Override
            public void fillItems(List<ListItem> items) {
                // The label names the mode the toggle would switch to: the new_version string when
                // the mode is 1, old_version for any other value including the default 2.
                int currentMode = Config.getInstance().getInt("CalculatorMode", 2);
                items.add(new CommandListItem(0, "切换为" +
                        getString(currentMode == 1
                                  ? R.string.new_version
                                  : R.string.old_version)));
                items.add(new CommandListItem(1, "历史记录"));
            }

            @Override
            public String getTitle() {
                return "更多界面";
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // historyDb exists only if history was opened at least once.
        if (historyDb != null)
            historyDb.close();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            // Only a release within 1000 ms of the press triggers the quick action, so a key held
            // for 1.5 s is ignored; the event is passed to super either way.
            if (event.getEventTime() - event.getDownTime() < 1000)
                getModelStack().peek().onQuickAction();
        }
        return super.onKeyUp(keyCode, event);
    }
}
