/*
 * Names the api/user/login endpoint. LearningUserForm carries a username and a password and has
 * only setters for them, each field set with its own call.
 */
package com.lanviza.live.api;

import com.qzx.tv.library_http.config.IRequestApi;

public class LearningUserFormApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/user/login";
    }

    public static class LearningUserForm {
        private String username;
        private String password;

        public void setUsername(String username) {
            this.username = username;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
