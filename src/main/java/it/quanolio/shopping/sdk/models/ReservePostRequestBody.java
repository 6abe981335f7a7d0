/*
 * Gson request body for reserving a post: a message, a map of string parameters and a post id,
 * each serialized under its annotated key.
 */
package it.quanolio.shopping.sdk.models;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReservePostRequestBody {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("parameters")
    @Expose
    private Map<String, String> parameters = new HashMap<>();
    @SerializedName("post_id")
    @Expose
    private Integer postId;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Copies entries only from a Map; anything else, null included, changes nothing. Entries
     * merge, so repeated calls accumulate keys and later values overwrite earlier ones.
     */
    public void setParameters(Object parameters) {
        if (parameters instanceof Map) {
            //noinspection unchecked
            this.parameters.putAll((Map) parameters);
        }
    }

    public Map getParameters() {
        return parameters;
    }

    public Integer getPostId() {
        return postId;
    }

    public void setPostId(Integer postId) {
        this.postId = postId;
    }

}
