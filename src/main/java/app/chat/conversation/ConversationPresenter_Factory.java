package app.chat.conversation;

import app.data.DataManager;

import dagger.MembersInjector;

import f.a.b_2;
import f.a.c_2;

import javax.inject.Provider;

import app.deeplink.rx.SchedulerProvider;

public final class ConversationPresenter_Factory<V extends ConversationView> implements b_2<ConversationPresenter<V>> {
        public final MembersInjector<ConversationPresenter<V>> conversationPresenterMembersInjector;
        public final Provider<DataManager> mDataManagerProvider;
        public final Provider<SchedulerProvider> mSchedulerProvider;
        public final Provider<j.c.b.a_2> mCompositeDisposableProvider;

public ConversationPresenter_Factory(MembersInjector<ConversationPresenter<V>> conversationPresenterMembersInjector, Provider<DataManager> mDataManagerProvider, Provider<SchedulerProvider> mSchedulerProvider, Provider<j.c.b.a_2> mCompositeDisposableProvider) {
        this.conversationPresenterMembersInjector = conversationPresenterMembersInjector;
        this.mDataManagerProvider = mDataManagerProvider;
        this.mSchedulerProvider = mSchedulerProvider;
        this.mCompositeDisposableProvider = mCompositeDisposableProvider;
        }

@Override
public ConversationPresenter<V> get() {
        // Each get() builds a new presenter from the current provider values, then passes it with
        // the members injector to c_2.a before returning it. Constructor arguments are therefore
        // never shared between calls.
        ConversationPresenter<V> presenter = new ConversationPresenter<V>(
        mDataManagerProvider.get(), mSchedulerProvider.get(), mCompositeDisposableProvider.get());
        c_2.a(conversationPresenterMembersInjector, presenter);
        return presenter;
        }

/**
 * This gives the same result as calling the constructor with these four arguments.
 */
public static <V extends ConversationView> b_2<ConversationPresenter<V>> create(
        MembersInjector<ConversationPresenter<V>> conversationPresenterMembersInjector,
        Provider<DataManager> mDataManagerProvider,
        Provider<SchedulerProvider> mSchedulerProvider,
        Provider<j.c.b.a_2> mCompositeDisposableProvider) {
        return new ConversationPresenter_Factory<V>(
        conversationPresenterMembersInjector,
        mDataManagerProvider,
        mSchedulerProvider,
        mCompositeDisposableProvider);
        }
        }
