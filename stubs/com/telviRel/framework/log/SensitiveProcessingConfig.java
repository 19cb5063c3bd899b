/*
 * Stand-in for the maker's framework library (com.telviRel.framework), written from this project's callers.
 */
package com.telviRel.framework.log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Masks sensitive content in log text. Subclasses supply the rules through
 * {@link #initializationSensitiveList()}; {@link SensitiveMessageConverter} applies them to
 * every log message.
 * <p>
 * The rules are loaded on first use, not at construction, because logging starts before the
 * application context that subclasses read from. A failed load leaves the text unmasked and is
 * retried at most every few seconds.
 */
public abstract class SensitiveProcessingConfig {

    private static final long RETRY_INTERVAL_MILLIS = 5000L;

    private volatile List<Rule> rules;
    private volatile long lastAttempt;
    /* Guards against concurrent loads and against a load that logs re-entering itself. */
    private final AtomicBoolean loading = new AtomicBoolean();

    /**
     * The masking rules. None by default.
     */
    public List<SensitiveEntity> initializationSensitiveList() {
        return new ArrayList<>();
    }

    /**
     * Applies every rule to the message. Returns the message unchanged when no rules are loaded
     * (yet) or anything goes wrong.
     */
    public String desensitize(String message) {
        if (message == null || message.isEmpty()) {
            return message;
        }
        try {
            List<Rule> current = loadRules();
            String text = message;
            for (Rule rule : current) {
                text = rule.apply(text);
            }
            return text;
        } catch (Exception e) {
            return message;
        }
    }

    private List<Rule> loadRules() {
        List<Rule> current = rules;
        if (current != null) {
            return current;
        }
        long now = System.currentTimeMillis();
        if (now - lastAttempt < RETRY_INTERVAL_MILLIS || !loading.compareAndSet(false, true)) {
            return Collections.emptyList();
        }
        try {
            lastAttempt = now;
            List<Rule> loaded = new ArrayList<>();
            List<SensitiveEntity> entities = initializationSensitiveList();
            if (entities != null) {
                for (SensitiveEntity entity : entities) {
                    loaded.add(new Rule(entity));
                }
            }
            rules = loaded;
            return loaded;
        } finally {
            loading.set(false);
        }
    }

    /** A SensitiveEntity with its pattern compiled. */
    private static final class Rule {
        private final Pattern pattern;
        private final int group;
        private final int start;
        private final int end;

        Rule(SensitiveEntity entity) {
            this.pattern = Pattern.compile(entity.getContentRegex());
            this.group = Integer.parseInt(entity.getFirstPosition().trim());
            this.start = entity.getStartLength();
            this.end = entity.getEndLength();
        }

        /** Replaces chars [start, end) of the capture group with '*' in every match. */
        String apply(String text) {
            Matcher m = pattern.matcher(text);
            if (!m.find()) {
                return text;
            }
            StringBuffer sb = new StringBuffer();
            do {
                String whole = m.group();
                String value = m.group(group);
                String replacement = whole;
                if (value != null) {
                    int from = Math.max(0, start);
                    int to = Math.min(end, value.length());
                    if (from < to) {
                        StringBuilder masked = new StringBuilder(value);
                        for (int i = from; i < to; i++) {
                            masked.setCharAt(i, '*');
                        }
                        int offset = m.start(group) - m.start();
                        replacement = whole.substring(0, offset) + masked + whole.substring(offset + value.length());
                    }
                }
                m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
            } while (m.find());
            m.appendTail(sb);
            return sb.toString();
        }
    }
}
