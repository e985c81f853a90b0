package co.classplus.app.di;

import android.content.Context;

import co.classplus.app.ui.common.splash.KSplashActivity;

import app.data.DataManager;
import app.deeplink.rx.AppSchedulerProvider;
import app.deeplink.rx.SchedulerProvider;
import app.network.EmptyConstructorFactory;
import app.prefs.SharedPreferenceStore;
import app.ui.splash.SplashView;
import app.ui.splash.presenter.SplashPresenterImpl;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

/**
 * The app's one component, written by hand in the style of Dagger's generated code: it holds the
 * shared DataManager and builds each screen's presenter on inject. A screen calls inject(this).
 */
public final class AppComponent {

    public static final String PREFERENCE_NAME = "ede_pref";

    private final Provider<DataManager> dataManagerProvider;
    private final Provider<SchedulerProvider> schedulerProvider;
    private final Provider<CompositeDisposable> compositeDisposableProvider;

    public AppComponent(Context context) {
        DataManager dataManager = new DataManager(
                new SharedPreferenceStore(context, PREFERENCE_NAME),
                EmptyConstructorFactory.create().get(),
                new app.chat.ChatStoreImpl(new app.chat.ChatDatabaseHelper(context)),
                app.chat.attachment.MessageAttachmentRepositoryFactory.create(() -> context).get());
        this.dataManagerProvider = () -> dataManager;
        SchedulerProvider appSchedulerProvider = new AppSchedulerProvider();
        this.schedulerProvider = () -> appSchedulerProvider;
        this.compositeDisposableProvider = CompositeDisposable::new;
    }

    public void inject(KSplashActivity activity) {
        activity.presenter = new SplashPresenterImpl<SplashView>(
                dataManagerProvider.get(), schedulerProvider.get(), compositeDisposableProvider.get());
    }

    // ---- deep links (issue 3)

    public DataManager getDataManager() {
        return dataManagerProvider.get();
    }

    // ---- notifications (issue 4)

    public void inject(co.classplus.app.ui.common.notifications.recieve.NotificationPanelActivity activity) {
        activity.dataManager = dataManagerProvider.get();
    }

    public void inject(app.notifications.mvp.NotificationPanelFragment fragment) {
        fragment.setPresenter(new app.notifications.mvp.NotificationPresenter<app.notifications.mvp.NotificationMvpView>(
                dataManagerProvider.get(), schedulerProvider.get(), compositeDisposableProvider.get()));
    }

    public void inject(co.classplus.app.ui.common.notifications.details.NotificationDetailActivity activity) {
        activity.presenter = new app.ui.notifications.delete.DeleteNotificationPresenter<app.ui.notifications.delete.DeleteView>(
                dataManagerProvider.get(), schedulerProvider.get(), compositeDisposableProvider.get());
    }

    // ---- create notification, recipients, landing (issue 5)

    // ---- chat window (issue 6)

    public void inject(co.classplus.app.ui.common.chat.chatwindow.ChatWindowActivity activity) {
        activity.presenter = app.chat.conversation.ConversationPresenter_Factory.<app.chat.conversation.ConversationView>create(
                dagger.internal.MembersInjectors.noOp(), dataManagerProvider, schedulerProvider,
                compositeDisposableProvider).get();
    }

    public void inject(co.classplus.app.ui.common.chat.SendChatMessageService service) {
        service.presenter = new app.chat.send.SendChatMessagePresenter(
                dataManagerProvider.get(), schedulerProvider.get(), compositeDisposableProvider.get());
    }

    // ---- chat recipients, groups, broadcast (issue 7)

    public void inject(co.classplus.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity activity) {
        activity.presenter = new app.chat.recipient.RecipientPresenter<>(
                dataManagerProvider.get(), schedulerProvider.get(), compositeDisposableProvider.get());
    }

    public void inject(co.classplus.app.ui.common.chatV2.createGroup.CreateGroupActivity activity) {
        activity.presenter = new app.chat.group.GroupPresenter<>(
                dataManagerProvider.get(), schedulerProvider.get(), compositeDisposableProvider.get());
    }

    public void inject(co.classplus.app.ui.common.chatV2.createBroadcast.CreateBroadcastActivity activity) {
        activity.presenter = new app.chat.broadcast.BroadcastPresenterImpl<>(
                dataManagerProvider.get(), schedulerProvider.get(), compositeDisposableProvider.get());
    }

    public void inject(co.classplus.app.ui.common.chat.chatwindow.ShowAllFiltersActivity activity) {
        activity.presenter = new app.chat.conversation.FiltersPresenter<>(
                dataManagerProvider.get(), schedulerProvider.get(), compositeDisposableProvider.get());
    }

    // ---- sign-ups (issue 8)

    public void inject(co.classplus.app.ui.tutor.signups.SignUpsActivity activity) {
        app.ui.tutor.signups.SignUpsActivityMembersInjector.create(
                () -> new app.ui.tutor.signups.SignUpsPresenterImpl<app.ui.tutor.signups.SignUpsView>(
                        dataManagerProvider.get(), schedulerProvider.get(), compositeDisposableProvider.get()))
                .injectMembers(activity);
    }

    public void inject(co.classplus.app.ui.tutor.referearn.ReferEarnActivity activity) {
        app.ui.tutor.referearn.injection.ReferEarnActivityMembersInjector.create(
                () -> new co.classplus.app.ui.base.BasePresenter<app.ui.base.MvpView>(
                        dataManagerProvider.get(), schedulerProvider.get(), compositeDisposableProvider.get()))
                .injectMembers(activity);
    }

    // ---- leaderboard (issue 9)
    public void inject(app.leaderboard.ui.LeaderboardFragment fragment) {
        fragment.presenter = new app.leaderboard.ui.LeaderboardPresenter<app.leaderboard.ui.LeaderboardView>(
                dataManagerProvider.get(), schedulerProvider.get(), compositeDisposableProvider.get());
    }
}
