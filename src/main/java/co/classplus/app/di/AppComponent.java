package co.classplus.app.di;

import co.classplus.app.ui.base.BasePresenter;
import co.classplus.app.ui.common.chat.SendChatMessageService;
import co.classplus.app.ui.common.chat.chatwindow.ChatWindowActivity;
import co.classplus.app.ui.common.notifications.create.CreateNotificationsActivity;
import co.classplus.app.ui.common.notifications.details.NotificationDetailActivity;
import co.classplus.app.ui.common.notifications.landing.LandingActivity;
import co.classplus.app.ui.common.notifications.recieve.NotificationPanelActivity;
import co.classplus.app.ui.common.splash.KSplashActivity;
import co.classplus.app.ui.tutor.referearn.ReferEarnActivity;
import co.classplus.app.ui.tutor.signups.SignUpsActivity;

import app.chat.ChatDatabaseHelper;
import app.chat.ChatStoreImpl;
import app.chat.attachment.MessageAttachmentRepositoryFactory;
import app.chat.conversation.ConversationPresenter_Factory;
import app.chat.conversation.ConversationView;
import app.chat.send.SendChatMessagePresenter;
import app.data.DataManager;
import app.deeplink.rx.AppSchedulerProvider;
import app.deeplink.rx.SchedulerProvider;
import app.leaderboard.ui.LeaderboardFragment;
import app.leaderboard.ui.LeaderboardPresenter;
import app.leaderboard.ui.LeaderboardView;
import app.network.EmptyConstructorFactory;
import app.notifications.create.CreateNotificationsPresenter;
import app.notifications.create.listeners.CreateNotificationsView;
import app.notifications.mvp.NotificationMvpView;
import app.notifications.mvp.NotificationPanelFragment;
import app.notifications.mvp.NotificationPresenter;
import app.prefs.SharedPreferenceStore;
import app.ui.base.MvpView;
import app.ui.notifications.delete.DeleteNotificationPresenter;
import app.ui.notifications.delete.DeleteView;
import app.ui.notifications.landing.LandingPresenterImpl;
import app.ui.notifications.landing.LandingView;
import app.ui.splash.SplashView;
import app.ui.splash.presenter.SplashPresenterImpl;
import app.ui.tutor.referearn.injection.ReferEarnActivityMembersInjector;
import app.ui.tutor.signups.SignUpsActivityMembersInjector;
import app.ui.tutor.signups.SignUpsPresenterImpl;
import app.ui.tutor.signups.SignUpsView;

import android.content.Context;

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
                new ChatStoreImpl(new ChatDatabaseHelper(context)),
                MessageAttachmentRepositoryFactory.create(() -> context).get());
        this.dataManagerProvider = () -> dataManager;
        SchedulerProvider appSchedulerProvider = new AppSchedulerProvider();
        this.schedulerProvider = () -> appSchedulerProvider;
        this.compositeDisposableProvider = CompositeDisposable::new;
    }

    public void inject(KSplashActivity activity) {
        activity.presenter = new SplashPresenterImpl<SplashView>(
                dataManagerProvider.get(), schedulerProvider.get(), compositeDisposableProvider.get());
    }

    // ---- deep links

    public DataManager getDataManager() {
        return dataManagerProvider.get();
    }

    // ---- notifications

    public void inject(NotificationPanelActivity activity) {
        activity.dataManager = dataManagerProvider.get();
    }

    public void inject(NotificationPanelFragment fragment) {
        fragment.setPresenter(new NotificationPresenter<NotificationMvpView>(
                dataManagerProvider.get(), schedulerProvider.get(), compositeDisposableProvider.get()));
    }

    public void inject(NotificationDetailActivity activity) {
        activity.presenter = new DeleteNotificationPresenter<DeleteView>(
                dataManagerProvider.get(), schedulerProvider.get(), compositeDisposableProvider.get());
    }

    // ---- create notification, recipients, landing

    public void inject(CreateNotificationsActivity activity) {
        activity.setPresenter(new CreateNotificationsPresenter<CreateNotificationsView>(
                dataManagerProvider.get(), schedulerProvider.get(), compositeDisposableProvider.get()));
    }

    public void inject(co.classplus.app.ui.common.notifications.create.notificationRecipients.NotificationRecipientsActivity activity) {
        activity.setPresenter(new app.notifications.recipients.RecipientsPresenterImpl<app.notifications.recipients.RecipientsView>(
                dataManagerProvider.get(), schedulerProvider.get(), compositeDisposableProvider.get()));
    }

    public void inject(co.classplus.app.ui.common.notifications.create.notificationRecipients.notificationRecipientsDetails.RecipientDetailsActivity activity) {
        activity.presenter = new app.ui.notifications.recipients.RecipientsPresenterImpl<app.ui.notifications.recipients.RecipientsView>(
                dataManagerProvider.get(), schedulerProvider.get(), compositeDisposableProvider.get());
    }

    public void inject(LandingActivity activity) {
        activity.setPresenter(new LandingPresenterImpl<LandingView>(
                dataManagerProvider.get(), schedulerProvider.get(), compositeDisposableProvider.get()));
    }

    // ---- chat window

    public void inject(ChatWindowActivity activity) {
        activity.presenter = ConversationPresenter_Factory.<ConversationView>create(
                dagger.internal.MembersInjectors.noOp(), dataManagerProvider, schedulerProvider,
                compositeDisposableProvider).get();
    }

    public void inject(SendChatMessageService service) {
        service.presenter = new SendChatMessagePresenter(
                dataManagerProvider.get(), schedulerProvider.get(), compositeDisposableProvider.get());
    }

    // ---- chat recipients, groups, broadcast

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

    // ---- sign-ups

    public void inject(SignUpsActivity activity) {
        SignUpsActivityMembersInjector.create(
                () -> new SignUpsPresenterImpl<SignUpsView>(
                        dataManagerProvider.get(), schedulerProvider.get(), compositeDisposableProvider.get()))
                .injectMembers(activity);
    }

    public void inject(ReferEarnActivity activity) {
        ReferEarnActivityMembersInjector.create(
                () -> new BasePresenter<MvpView>(
                        dataManagerProvider.get(), schedulerProvider.get(), compositeDisposableProvider.get()))
                .injectMembers(activity);
    }

    // ---- leaderboard
    public void inject(LeaderboardFragment fragment) {
        fragment.presenter = new LeaderboardPresenter<LeaderboardView>(
                dataManagerProvider.get(), schedulerProvider.get(), compositeDisposableProvider.get());
    }
}
