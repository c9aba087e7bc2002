// Accounts, sessions, check-in and purchases of the local replacement of the app's own server (see
// LocalServer): sign-up with a unique e-mail and a hashed password, sign-in, Google sign-in, sessions
// as random tokens checked on every authenticated call, profile, avatar, password, e-mail
// verification (the code goes to the server's log, as a mail would carry it), sign-out, account
// deletion, backup device and the Canny SSO token. It can't verify a store purchase, so purchases are
// always refused: no subscription is ever granted here.
package co.torrolia.server;

import static co.torrolia.server.Http.map;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

final class Accounts {

    /** The Pro offer: the product ids that the app's Pro screens ask the store for. */
    private static final Map<String, Object> PRO_OFFER = map("pro",
            map("monthly", "co.1se.pro.level1.monthly", "yearly", "co.1se.pro.level1.yearly"));

    private static final String NOT_VERIFIABLE = "This server can't verify store purchases.";

    static final class Account {
        final String id = Http.randomId(8);
        final long createdAt = System.currentTimeMillis();
        long updatedAt = createdAt;
        String name;
        String email;
        String passwordHash;
        String avatarUrl;
        String verificationCode;
        String backupDeviceId;
        String backupDeviceName;
        Integer birthDay;
        Integer birthMonth;
        boolean newsletter;
        boolean emailVerified;
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Session token to account id. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final String ssoKey = Http.randomId(32);
    private final LocalServer server;

    Accounts(LocalServer server) {
        this.server = server;
    }

    void mount(Http.Router api) {
        api.on("POST", "accounts", this::signUp)
                .on("POST", "sessions", this::signIn)
                .on("POST", "sessions/google", this::signInWithGoogle)
                .on("POST", "sessions/check-in", this::checkIn)
                .on("DELETE", "sessions/current", this::signOut)
                .on("DELETE", "sessions", this::signOutOtherSessions)
                .on("GET", "accounts/current", call -> call.reply(200, reply(current(call), null, null)))
                .on("PATCH", "accounts/current", this::update)
                .on("PUT", "accounts/current/password", this::changePassword)
                .on("POST", "accounts/current/email-verification", this::verifyEmail)
                .on("DELETE", "accounts/current", this::delete)
                .on("PUT", "accounts/current/backup-device", this::setBackupDevice)
                .on("POST", "accounts/current/canny-sso", this::cannySsoToken)
                .on("POST", "subscriptions/android", this::refusePurchase)
                .on("POST", "subscriptions/android/([^/]+)/cancel", this::refusePurchase);
    }

    /** The account of the call's session token; 401 when the token is missing or unknown. */
    Account current(Http.Call call) {
        String token = call.sessionToken();
        Account account = token == null ? null : accounts.get(sessions.getOrDefault(token, ""));
        if (account == null) {
            throw new Http.Failure(401, "Your session has ended. Please sign in again.");
        }
        return account;
    }

    private void signUp(Http.Call call) throws IOException {
        Map<String, String> form = call.form();
        Account account = new Account();
        account.passwordHash = hash(checkedPassword(form.get("account[password]")));
        setProfile(account, form);
        call.reply(201, reply(account, openSession(account), true));
    }

    private void signIn(Http.Call call) throws IOException {
        Map<String, String> form = call.form();
        Account account = byEmail(form.getOrDefault("email", ""));
        if (account == null || !matches(account, form.get("password"))) {
            throw new Http.Failure(401, "Wrong email address or password.");
        }
        call.reply(200, reply(account, openSession(account), false));
    }

    /** The Google sign-in stand-in has no Google behind it: its auth code names the account's e-mail. */
    private void signInWithGoogle(Http.Call call) throws IOException {
        String email = call.form().getOrDefault("auth_code", "").trim().toLowerCase(Locale.ROOT);
        if (!email.contains("@")) {
            throw new Http.Failure(401, "Google sign-in failed.");
        }
        Account account;
        boolean created;
        synchronized (this) {
            account = byEmail(email);
            created = account == null;
            if (created) {
                account = new Account();
                account.email = email;
                account.name = email.substring(0, email.indexOf('@'));
                account.emailVerified = true;
                accounts.put(account.id, account);
            }
        }
        call.reply(created ? 201 : 200, reply(account, openSession(account), created));
    }

    /** The account and the Pro offer; no subscription, as no purchase is ever verified here. */
    private void checkIn(Http.Call call) throws IOException {
        Account account = current(call);
        call.reply(200, map(
                "entities", map("accounts", map(account.id, json(account)), "subscriptions", map()),
                "meta", map("accounts", List.of(account.id), "subscriptions", List.of(),
                        "android_product_offers", PRO_OFFER)));
    }

    private void signOut(Http.Call call) throws IOException {
        current(call);
        sessions.remove(call.sessionToken());
        call.replyEmpty();
    }

    private void signOutOtherSessions(Http.Call call) throws IOException {
        Account account = current(call);
        checkPassword(account, call.form().get("password"));
        String token = call.sessionToken();
        sessions.entrySet().removeIf(s -> s.getValue().equals(account.id) && !s.getKey().equals(token));
        call.replyEmpty();
    }

    /** Profile fields from a form, or the avatar from a multipart body. */
    private void update(Http.Call call) throws IOException {
        Account account = current(call);
        if (call.isMultipart()) {
            byte[] avatar = call.parts().get("avatar");
            if (avatar == null || avatar.length == 0) {
                throw Http.Failure.invalid("avatar", "Choose an image for your avatar.");
            }
            String name = "avatar-" + Http.randomId(4);
            server.write(account.id, name, avatar);
            account.avatarUrl = call.origin() + LocalServer.FILES + account.id + "/" + name;
            account.updatedAt = System.currentTimeMillis();
        } else {
            setProfile(account, call.form());
        }
        call.reply(200, reply(account, null, null));
    }

    private void changePassword(Http.Call call) throws IOException {
        Account account = current(call);
        Map<String, String> form = call.form();
        if (!matches(account, form.get("current_password"))) {
            throw Http.Failure.invalid("current_password", "Your current password is wrong.");
        }
        account.passwordHash = hash(checkedPassword(form.get("password")));
        account.updatedAt = System.currentTimeMillis();
        call.reply(200, reply(account, null, null));
    }

    private void verifyEmail(Http.Call call) throws IOException {
        Account account = current(call);
        String code = call.form().get("code");
        if (account.verificationCode == null || !account.verificationCode.equals(code)) {
            throw Http.Failure.invalid("code", "This verification link is not valid.");
        }
        account.emailVerified = true;
        account.verificationCode = null;
        account.updatedAt = System.currentTimeMillis();
        call.reply(200, reply(account, null, null));
    }

    /** Deletes the account, its sessions and its stored files (backups and avatar). */
    private void delete(Http.Call call) throws IOException {
        Account account = current(call);
        checkPassword(account, call.form().get("password"));
        accounts.remove(account.id);
        sessions.values().removeIf(account.id::equals);
        server.deleteFolder(account.id);
        call.replyEmpty();
    }

    private void setBackupDevice(Http.Call call) throws IOException {
        Account account = current(call);
        Map<String, String> form = call.form();
        account.backupDeviceId = form.get("device_id");
        account.backupDeviceName = form.get("device_name");
        account.updatedAt = System.currentTimeMillis();
        call.reply(200, reply(account, null, null));
    }

    /** A JWT naming the account (HS256, signed with this server's own key). */
    private void cannySsoToken(Http.Call call) throws IOException {
        Account account = current(call);
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        String unsigned = base64.encodeToString(Http.GSON.toJson(map("alg", "HS256", "typ", "JWT"))
                .getBytes(StandardCharsets.UTF_8)) + "."
                + base64.encodeToString(Http.GSON.toJson(map("id", account.id, "email", account.email,
                "name", account.name)).getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(ssoKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String signature = base64.encodeToString(mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8)));
            call.reply(200, map("meta", map("sso_token", unsigned + "." + signature)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A purchase or a cancellation: neither can be verified with a store here, so both are refused. */
    private void refusePurchase(Http.Call call) throws IOException {
        current(call);
        call.reply(200, map("entities", map("subscriptions", map()),
                "meta", map("subscriptions", List.of(),
                        "purchase_valid", false, "purchase_status_message", NOT_VERIFIABLE,
                        "purchase_cancelled", false, "purchase_cancellation_message", NOT_VERIFIABLE)));
    }

    /** Name, e-mail (unique; a new one must be verified) and birthday, as sign-up and edits send them. */
    private synchronized void setProfile(Account account, Map<String, String> form) {
        String name = form.getOrDefault("account[name]", "").trim();
        String email = form.getOrDefault("account[email]", "").trim().toLowerCase(Locale.ROOT);
        if (name.isEmpty()) {
            throw Http.Failure.invalid("name", "Name can't be blank.");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw Http.Failure.invalid("email", "Email is not valid.");
        }
        Account holder = byEmail(email);
        if (holder != null && holder != account) {
            throw Http.Failure.invalid("email", "Email has already been taken.");
        }
        account.name = name;
        account.birthMonth = number(form.get("account[birth_month]"));
        account.birthDay = number(form.get("account[birth_day]"));
        if (form.containsKey("account[newsletter]")) {
            account.newsletter = "1".equals(form.get("account[newsletter]"));
        }
        if (!email.equals(account.email)) {
            account.email = email;
            account.emailVerified = false;
            account.verificationCode = Http.randomId(8);
            server.log("Mail to " + email + ": confirm your e-mail address at "
                    + "https://app.example/email-verification?token=" + account.verificationCode);
        }
        account.updatedAt = System.currentTimeMillis();
        accounts.put(account.id, account);
    }

    private Account byEmail(String email) {
        String wanted = email.trim().toLowerCase(Locale.ROOT);
        return accounts.values().stream().filter(a -> wanted.equals(a.email)).findFirst().orElse(null);
    }

    private String openSession(Account account) {
        String token = Http.randomId(24);
        sessions.put(token, account.id);
        return token;
    }

    /** Accounts without a password (Google) confirm by a typed word that the app checks. */
    private static void checkPassword(Account account, String password) {
        if (account.passwordHash != null && !matches(account, password)) {
            throw new Http.Failure(401, "Wrong password.");
        }
    }

    private static String checkedPassword(String password) {
        if (password == null || password.length() < 8 || password.length() > 72) {
            throw Http.Failure.invalid("password", "Password must be 8 to 72 characters long.");
        }
        return password;
    }

    private static Integer number(String value) {
        return value == null || value.isEmpty() ? null : Integer.valueOf(value);
    }

    /** salt:PBKDF2-SHA256(password, salt), base64. */
    private static String hash(String password) {
        String salt = Http.randomId(16);
        return salt + ":" + Base64.getEncoder().encodeToString(pbkdf2(password, salt));
    }

    private static boolean matches(Account account, String password) {
        if (account.passwordHash == null || password == null) {
            return false;
        }
        String[] saltAndHash = account.passwordHash.split(":");
        return MessageDigest.isEqual(Base64.getDecoder().decode(saltAndHash[1]), pbkdf2(password, saltAndHash[0]));
    }

    private static byte[] pbkdf2(String password, String salt) {
        try {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(new PBEKeySpec(
                    password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 10000, 256)).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's account reply: the account under entities, its id (and a new session's token) under meta. */
    private static Map<String, Object> reply(Account account, String token, Boolean created) {
        return map("entities", map("accounts", map(account.id, json(account))),
                "meta", map("accounts", List.of(account.id), "token", token, "account_created", created));
    }

    private static Map<String, Object> json(Account account) {
        return map("id", account.id, "name", account.name, "email", account.email,
                "birth_day", account.birthDay, "birth_month", account.birthMonth,
                "avatar_url", account.avatarUrl, "has_password", account.passwordHash != null,
                "newsletter", account.newsletter, "backup_device_id", account.backupDeviceId,
                "backup_device_name", account.backupDeviceName, "created_at", Http.date(account.createdAt),
                "updated_at", Http.date(account.updatedAt), "email_verified", account.emailVerified);
    }
}
