/*
 * Stand-in for the maker's framework library (com.telviRel.framework), written from this project's callers.
 */
package com.telviRel.framework.util;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * HS256-signed JWTs (jjwt 0.9.1). The token only carries the session key; the real session
 * length is the login cache TTL, so the token expiry is long (7 days) and never the limit.
 * <p>
 * Secret: system property {@code aizzb.jwt.secret}, else environment variable
 * {@code AIZZB_JWT_SECRET}, else a fixed fallback.
 */
public class JWTUtil {

    private static final String SECRET_PROPERTY = "aizzb.jwt.secret";
    private static final String SECRET_ENV = "AIZZB_JWT_SECRET";
    private static final String FALLBACK_SECRET = "aizzb-platform-center-jwt-signing-secret-0001";

    /** Token lifetime: 7 days. */
    private static final long EXPIRE_MILLIS = 7L * 24 * 60 * 60 * 1000;

    private JWTUtil() {
    }

    private static byte[] secret() {
        String secret = System.getProperty(SECRET_PROPERTY);
        if (secret == null || secret.trim().isEmpty()) {
            secret = System.getenv(SECRET_ENV);
        }
        if (secret == null || secret.trim().isEmpty()) {
            secret = FALLBACK_SECRET;
        }
        return secret.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Signs the given claims, adding issued-at and expiration.
     */
    public static String generateToken(Map<String, Object> claims) {
        Date now = new Date();
        return Jwts.builder()
                .setClaims(new HashMap<>(claims))
                .setIssuedAt(now)
                .setExpiration(new Date(now.getTime() + EXPIRE_MILLIS))
                .signWith(SignatureAlgorithm.HS256, secret())
                .compact();
    }

    /**
     * Verifies and reads a token. Returns null for a blank token and the claims of an expired
     * token (so the caller can still read its key); throws on a bad signature or a malformed token.
     */
    public static Claims parseToken(String token) {
        if (token == null || token.trim().isEmpty()) {
            return null;
        }
        try {
            return Jwts.parser().setSigningKey(secret()).parseClaimsJws(token).getBody();
        } catch (ExpiredJwtException e) {
            return e.getClaims();
        }
    }

    /**
     * True when there are no claims or their expiration has passed.
     */
    public static boolean isNullOrExpired(Claims claims) {
        if (claims == null) {
            return true;
        }
        Date expiration = claims.getExpiration();
        return expiration != null && expiration.before(new Date());
    }
}
