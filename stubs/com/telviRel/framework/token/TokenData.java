/*
 * Stand-in for the maker's framework library (com.telviRel.framework), written from this project's callers.
 */
package com.telviRel.framework.token;

import io.jsonwebtoken.Claims;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * What a verified token carries: the session key and its issue / expiry times.
 */
@Data
public class TokenData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private Date issuedAt;
    private Date expiration;

    public static TokenData buildFromClaims(Claims claims) {
        TokenData data = new TokenData();
        data.setKey(claims.get("key", String.class));
        data.setIssuedAt(claims.getIssuedAt());
        data.setExpiration(claims.getExpiration());
        return data;
    }
}
