/*
 * Dagger factory that builds a new attachment repository from the context provider on every get
 * call; create wraps a provider in this factory.
 */
package app.chat.attachment;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessageAttachmentRepositoryFactory implements Factory<MessageAttachmentRepository> {
    public final Provider<Context> contextProvider;

    public MessageAttachmentRepositoryFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public MessageAttachmentRepository get() {
        // The context is fetched from the provider at each call, not held.
        return new MessageAttachmentRepository(contextProvider.get());
    }

    public static Factory<MessageAttachmentRepository> create(Provider<Context> contextProvider) {
        return new MessageAttachmentRepositoryFactory(contextProvider);
    }
}
