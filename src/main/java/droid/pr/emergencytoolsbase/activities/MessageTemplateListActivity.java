/*
 * Shows every stored message template in a list and sends taps either to the detail screen or to
 * deletion. onResume starts a LoadTemplatesTask, which queries the templates off the UI thread and
 * then installs a new adapter. A delete runs directly and then reloads the same way. A long press
 * hands the chosen template to the shared options dialog as user data, and onDialogAction reads it
 * back. The long-press handler therefore needs onInitialize to have built that dialog first.
 */
package droid.pr.emergencytoolsbase.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.markupartist.android.widget.ActionBar;

import droid.pr.baselib.LogUtil;
import droid.pr.baselib.ad.AdRefresher;
import droid.pr.baselib.async.ProgressTask;
import droid.pr.baselib.db.dialogs.ManagedDialogsOrmLiteActivity;
import droid.pr.baselib.dialogs.BaseDialog;
import droid.pr.baselib.dialogs.ListDialog;
import droid.pr.emergencytoolsbase.EmergencyToolsApplication;
import droid.pr.emergencytoolsbase.adapters.MessageTemplateListAdapter;
import droid.pr.emergencytoolsbase.db.DatabaseHelper;
import droid.pr.emergencytoolsbase.entities.MessageContact;
import droid.pr.emergencytoolsbase.entities.MessageTemplate;
import droid.pr.emergencytoolsfree.R;

import java.sql.SQLException;
import java.util.List;

/**
 * Lists message templates. Tapping one, or Edit on a long press, opens it in
 * MessageTemplateDetailActivity; the add action opens a new one there. Delete on a long press
 * removes the template and its contacts.
 */
public class MessageTemplateListActivity extends ManagedDialogsOrmLiteActivity<DatabaseHelper> {

    private final String tag = getClass().getSimpleName();

    /**
     * Replaced, never updated, on every load. It stays null until the first load delivers, and the
     * click listeners use that to ignore taps.
     */
    MessageTemplateListAdapter adapter = null;

    ListView listView = null;
    /**
     * The latest query result, which is null when the query threw.
     */
    private List<MessageTemplate> templates = null;
    /**
     * At most one load is kept. A new load and onStop both cancel the one held here.
     */
    private LoadTemplatesTask loadTask = null;

    /**
     * Edit / Delete for the long-pressed template, which is kept as its user data.
     */
    private ListDialog optionsDialog = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);
        // Unhandled key presses start a local search instead of being dropped.
        setDefaultKeyMode(Activity.DEFAULT_KEYS_SEARCH_LOCAL);
        listView = getListView();

        listView.setTextFilterEnabled(true);
        listView.setFastScrollEnabled(true);
        listView.setHorizontalFadingEdgeEnabled(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    // getItemAtPosition asks the current adapter, so the row maps into the list
                    // from the latest load.
                    MessageTemplate template = (MessageTemplate) listView.getItemAtPosition(position);
                    if (template == null) {
                        return;
                    }
                    openTemplate(template);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    MessageTemplate template = (MessageTemplate) listView.getItemAtPosition(position);
                    if (template != null) {
                        // The template rides on the dialog so that onDialogAction knows which row
                        // was pressed. Returning true consumes the press, so no ordinary item
                        // click follows it.
                        optionsDialog.setUserData(template);
                        optionsDialog.show();
                        return true;
                    }
                }
                // Nothing to offer, so the press is left unconsumed.
                return false;
            }
        });

        ActionBar actionbar = (ActionBar) this.findViewById(R.id.list_actionbar);
        actionbar.setTitle(R.string.message_templates);

        actionbar.setHomeAction(new ActionBar.IntentAction(this, EmergencyToolsApplication.newIntent(this),
                R.drawable.title_home));
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.addAction(new AddTemplateAction());

        AdRefresher adView = (AdRefresher) findViewById(R.id.list_adview);
        adView.refresh();
    }

    /**
     * Loads the templates each time the screen shows, so changes made in the detail screen appear.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadTemplates();
    }

    @Override
    protected void onStop() {
        // The pending load is cancelled when the screen leaves view; onResume starts a new one on
        // return.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onStop();
    }

    private ListView getListView() {
        return (ListView) findViewById(R.id.list_listview);
    }

    private void loadTemplates() {
        // Cancelling the earlier load first keeps two results from racing to set the adapter. Each
        // load gets a new task, with the wait text as its title.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadTemplatesTask(this, getString(R.string.please_wait));
        loadTask.execute();
    }

    /**
     * Opens the detail screen for the template, or for a new one when it is null.
     */
    final void openTemplate(MessageTemplate template) {
        final Intent intent = new Intent(this, MessageTemplateDetailActivity.class);
        if (template != null) {
            // The key "MessageTemplate" is the only link to the detail screen. Renaming it on one
            // side alone would open the detail screen without the template.
            intent.putExtra("MessageTemplate", template);
        }
        startActivity(intent);
    }

    private void deleteTemplate(MessageTemplate template) {
        // Contacts whose message_template_id equals the template's row id are removed before the
        // template itself, so no contact row is left pointing at a deleted template. An
        // SQLException is only logged, and the reload runs either way, so the list shows what the
        // database still holds.
        try {
            DeleteBuilder<MessageContact, Integer> deleteBuilder = getHelper().getMessageContactDao()
                    .deleteBuilder();
            deleteBuilder.where().eq("message_template_id", template.getRowId());
            deleteBuilder.delete();
            getHelper().getMessageTemplateDao().delete(template);
        } catch (SQLException e) {
            LogUtil.logException(tag, e);
        }
        loadTemplates();
    }

    final class LoadTemplatesTask extends ProgressTask {

        /**
         * Bound to the enclosing activity at construction, so onResult writes into that screen's
         * fields.
         */
        private MessageTemplateListActivity activity;

        @Override
        protected final Object doInBackground(final Object... params) {
            List<MessageTemplate> result = null;
            try {
                // Runs off the UI thread and returns the whole table, or null on failure; onResult
                // receives it as a plain Object.
                result = activity.getHelper().getMessageTemplateDao().queryForAll();
            } catch (SQLException e) {
                // On SQLException the result stays null.
                LogUtil.logException(activity.tag, e);
            }
            return result;
        }

        @Override
        protected final void onResult(final Object result) {
            // The unchecked cast matches what doInBackground returned. A new adapter is set each
            // time instead of refreshing the old one.
            activity.templates = (List<MessageTemplate>) result;
            activity.adapter = new MessageTemplateListAdapter(activity, activity.templates);
            // Looks the view up again if the field was never set.
            if (activity.listView == null) {
                activity.listView = activity.getListView();
            }
            activity.listView.setAdapter(activity.adapter);
        }

        public LoadTemplatesTask(Context parent, String title) {
            super(parent, title);
            activity = MessageTemplateListActivity.this;
        }
    }

    final class AddTemplateAction extends ActionBar.AbstractAction {
        private MessageTemplateListActivity activity = MessageTemplateListActivity.this;

        public AddTemplateAction() {
            super(R.drawable.title_add);
        }

        @Override
        public final void performAction(View view) {
            // null tells openTemplate to open an empty detail screen for a new template.
            activity.openTemplate(null);
        }
    }

    @Override
    protected final void onInitialize() {
        // The null check keeps repeated initialisation from building and registering a second
        // dialog with the base class.
        if (optionsDialog == null) {
            optionsDialog = new ListDialog(this, getString(R.string.message_template), (byte) 0);
            this.registerDialog(optionsDialog);
        }
    }

    /**
     * The options dialog answers with the index of the chosen item: 0 Edit, 1 Delete.
     */
    @Override
    public final void onDialogAction(BaseDialog dialog, int response) {
        // Only the options dialog is handled, and one with no user data does nothing. For example,
        // long-pressing a row stores its template; choosing item 1 deletes that template and
        // reloads the list.
        if (dialog == optionsDialog) {
            MessageTemplate template = (MessageTemplate) dialog.getUserData();
            if (template == null) {
                return;
            }
            if (response == 0) {
                openTemplate(template);
            } else if (response == 1) {
                deleteTemplate(template);
            }
        }
    }
}
