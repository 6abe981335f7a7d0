package it.quanolio.shopping.sdk.models;

import java.util.HashMap;
import java.util.Map;

import q3.a_2;
import q3.c;

public class ReservePostRequestBody {

    @c("message")
    @a_2
    private String message;
    @c("parameters")
    @a_2
    private Map<String, String> parameters = new HashMap<>();
    @c("post_id")
    @a_2
    private Integer postId;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Arguments that are not a Map are ignored. Entries are merged into the existing map, and
     * repeated keys overwrite earlier values.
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
