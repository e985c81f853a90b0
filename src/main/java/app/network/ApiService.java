/*
 * Each instance keeps its own pair of interfaces, and the synchronized getters let only one thread
 * create each of them. A new ApiService, like the one each AttachmentUploader.upload() builds,
 * creates them again.
 */
package app.network;

/**
 * Builds the Retrofit API interfaces from the RetrofitClient roots, on first use, so a root set
 * before the first call is the one used.
 */
public class ApiService {

    private Api api;

    public synchronized Api getApi() {
        if (api == null) {
            api = RetrofitClient.getInstance().apiRetrofit().create(Api.class);
        }
        return api;
    }

    private ChatApi chatApi;

    public synchronized ChatApi getChatApi() {
        if (chatApi == null) {
            chatApi = RetrofitClient.getInstance().chatRetrofit().create(ChatApi.class);
        }
        return chatApi;
    }
}
