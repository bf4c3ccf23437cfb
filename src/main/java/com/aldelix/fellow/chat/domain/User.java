package com.aldelix.fellow.chat.domain;

/**
 * A chat contact in the model's contact list. The app reads nothing from it: a contact's name and
 * avatar come from the app's own server.
 */
public class User {
}
