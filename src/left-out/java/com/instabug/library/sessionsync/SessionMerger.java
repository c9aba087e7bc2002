/*
 * Builds one SessionsBatchDTO from several sessions by moving values they all share into a common
 * map and leaving only the rest on each session's remote entity. Fields are read by reflection
 * from each session's class, and only fields annotated with Syncable take part; their keys come
 * from getSyncName.
 */
package com.instabug.library.sessionsync;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import com.instabug.library.FieldAccessor;
import com.instabug.library.model.session.CoreSession;
import com.instabug.library.model.session.SessionMapper;
import com.instabug.library.model.session.SessionRemoteEntity;
import com.instabug.library.model.session.SessionsBatchDTO;
import com.instabug.library.sync.base.SyncName;
import com.instabug.library.sync.base.Syncable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class SessionMerger {
    @NonNull
    static SessionsBatchDTO mergeSessions(@Size(min = 2) List<CoreSession> sessions) {
        // The first session is the reference and the rest are compared against it. For example,
        // with three sessions that share os but have different durations, os goes into the common
        // map and duration stays on each entity.
        Map<String, Object> commonFields = getCommonFields(sessions.get(0), sessions.subList(1, sessions.size()));
        List<SessionRemoteEntity> sessionRemoteEntities = new ArrayList<>();
        for (CoreSession session : sessions) {
            // Every session, the first included, gets an entity with its id and only the keys not
            // already in the common map.
            Map<String, Object> remaining = getRemainingFields(session, commonFields.keySet());
            SessionRemoteEntity entity = SessionMapper.toRemoteEntity(session.getId(), remaining);
            sessionRemoteEntities.add(entity);
        }
        return SessionMapper.toDTO(commonFields, sessionRemoteEntities);
    }

    @Nullable
    private static Object getFieldValue(@NonNull Field field, @NonNull CoreSession fromSession) {
        return FieldAccessor.getFieldValue(field, fromSession);
    }

    @NonNull
    private static String getSyncName(@NonNull Field field, boolean usersPageEnabled) {
        // A field without SyncName uses its Java name; with SyncName, name is used when the users
        // page is enabled, otherwise alternate, falling back to name when alternate is empty.
        SyncName annotation = field.getAnnotation(SyncName.class);
        if (annotation == null) {
            return field.getName();
        } else if (usersPageEnabled) {
            return annotation.name();
        } else {
            return annotation.alternate().isEmpty() ? annotation.name() : annotation.alternate();
        }
    }

    @NonNull
    private static Map<String, Object> getCommonFields(
            @NonNull CoreSession session,
            @NonNull List<CoreSession> others
    ) {
        Map<String, Object> result = new HashMap<>();
        //retrieving the session's fields
        Field[] sesssionFields = session.getClass().getDeclaredFields();
        //iterating through the session's fields
        for (Field field : sesssionFields) {
            field.setAccessible(true);
            if (!isSyncAnnotated(field)) {
                continue;
            }
            if (isFieldShared(session, field, others)) {
                // The key uses the first session's users-page flag, while getRemainingFields uses
                // each session's own flag.
                String syncName = getSyncName(field, session.isUsersPageEnabled());
                Object value = getFieldValue(field, session);
                // The null check matters when others is empty, since isFieldShared then returns
                // true without reading any value.
                if (value != null) {
                    result.put(syncName, value);
                }
            }
        }
        return result;
    }

    @NonNull
    private static Map<String, Object> getRemainingFields(
            @NonNull CoreSession session,
            @NonNull Set<String> sharedFields //the keys of all already shared fields
    ) {
        Map<String, Object> result = new HashMap<>();
        //retrieving the session's fields
        Field[] sessionFields = session.getClass().getDeclaredFields();
        //iterating through the session's fields
        for (Field field : sessionFields) {
            field.setAccessible(true);
            if (!isSyncAnnotated(field)) {
                continue;
            }
            String syncName = getSyncName(field, session.isUsersPageEnabled());
            // Only keys not moved into the common map are kept, and null values are left out
            // rather than stored.
            if (!sharedFields.contains(syncName)) {
                Object value = getFieldValue(field, session);
                if (value != null) {
                    result.put(syncName, value);
                }
            }
        }
        return result;
    }

    private static boolean isFieldShared(
            @NonNull CoreSession session,
            @NonNull Field searchedField,
            @NonNull List<CoreSession> others
    ) {
        for (CoreSession otherSession : others) {
            // Lookup is by field name on the other session's class; if any other session lacks the
            // field, the field is not shared.
            Field otherField = FieldAccessor.findField(otherSession.getClass(), searchedField.getName());
            if (otherField == null) {
                return false;
            }
            Object value = FieldAccessor.getFieldValue(searchedField, session);
            Object otherValue = FieldAccessor.getFieldValue(otherField, otherSession);
            // A null on the reference session, or a value that is not equal by equals, makes the
            // field per-session.
            if (value == null || !value.equals(otherValue)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isSyncAnnotated(@NonNull Field field) {
        return field.getAnnotation(Syncable.class) != null;
    }
}
