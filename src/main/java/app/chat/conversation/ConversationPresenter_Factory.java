/*
 * A Dagger factory that creates ConversationPresenter instances. It keeps a members injector and
 * one provider for each of the presenter's three constructor dependencies. Each get() asks the
 * providers for values, constructs a presenter with them and then runs member injection on it. The
 * static create method wraps the constructor and returns the instance typed as a Factory.
 */
package app.chat.conversation;

import app.data.DataManager;

import dagger.MembersInjector;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import app.deeplink.rx.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

public final class ConversationPresenter_Factory<V extends ConversationView> implements Factory<ConversationPresenter<V>> {
        public final MembersInjector<ConversationPresenter<V>> conversationPresenterMembersInjector;
        public final Provider<DataManager> mDataManagerProvider;
        public final Provider<SchedulerProvider> mSchedulerProvider;
        public final Provider<CompositeDisposable> mCompositeDisposableProvider;

/**
 * Only stores the providers and never calls them here; dependencies are resolved each time get()
 * runs.
 */
public ConversationPresenter_Factory(MembersInjector<ConversationPresenter<V>> conversationPresenterMembersInjector, Provider<DataManager> mDataManagerProvider, Provider<SchedulerProvider> mSchedulerProvider, Provider<CompositeDisposable> mCompositeDisposableProvider) {
        this.conversationPresenterMembersInjector = conversationPresenterMembersInjector;
        this.mDataManagerProvider = mDataManagerProvider;
        this.mSchedulerProvider = mSchedulerProvider;
        this.mCompositeDisposableProvider = mCompositeDisposableProvider;
        }

@Override
public ConversationPresenter<V> get() {
        // Each get() builds a new presenter from the current provider values, then passes it with
        // the members injector to MembersInjectors.injectMembers before returning it. Constructor arguments are therefore
        // never shared between calls.
        ConversationPresenter<V> presenter = new ConversationPresenter<V>(
        mDataManagerProvider.get(), mSchedulerProvider.get(), mCompositeDisposableProvider.get());
        MembersInjectors.injectMembers(conversationPresenterMembersInjector, presenter);
        return presenter;
        }

/**
 * Adds nothing beyond the constructor except the Factory return type, which lets callers hold it
 * through that interface.
 */
public static <V extends ConversationView> Factory<ConversationPresenter<V>> create(
        MembersInjector<ConversationPresenter<V>> conversationPresenterMembersInjector,
        Provider<DataManager> mDataManagerProvider,
        Provider<SchedulerProvider> mSchedulerProvider,
        Provider<CompositeDisposable> mCompositeDisposableProvider) {
        return new ConversationPresenter_Factory<V>(
        conversationPresenterMembersInjector,
        mDataManagerProvider,
        mSchedulerProvider,
        mCompositeDisposableProvider);
        }
        }
