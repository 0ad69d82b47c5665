/*
 * Servlet filter that passes a request on only when it targets the root path, matches a configured
 * exception or comes from a logged-in user; any other request is redirected to "/". Each response
 * first gets a session cookie header and a frame-options header. The exception lists are
 * comma-separated init parameters read in init. The login check needs both the session's login
 * user and an entry for the session id in the UserSessionCache bean.
 */
package com.torritix.wifi.manager.utils;

import com.torritix.wifi.manager.comm.cache.UserSessionCache;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.web.session.SessionUtils;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

public class ResourceFilter implements Filter{
    /**
     * Comma-separated entries, each matched as a prefix or suffix of the request path; init sets
     * them from init parameters.
     */
    private String exceptCsss;
    private String exceptJSs;
    private String exceptImgs;
    private String exceptHtmls;
    private UserSessionCache userSessionCache;

    /**
     * Fetched from the Spring context on first use, then kept in the field.
     */
    private UserSessionCache getUserSessionCache() {
        if(userSessionCache == null) {
            userSessionCache = (UserSessionCache)SpringUtils.getBean("userSessionCache");
        }
        return userSessionCache;
    }

    public String getExceptCsss() {
        return exceptCsss;
    }
    
    public void setExceptCsss(String exceptCsss) {
        this.exceptCsss = exceptCsss;
    }
    
    public String getExceptJSs() {
        return exceptJSs;
    }
    
    public void setExceptJSs(String exceptJSs) {
        this.exceptJSs = exceptJSs;
    }
    
    public String getExceptImgs() {
        return exceptImgs;
    }
    
    public void setExceptImgs(String exceptImgs) {
        this.exceptImgs = exceptImgs;
    }
    
    public String getExceptHtmls() {
        return exceptHtmls;
    }

    public void setExceptHtmls(String exceptHtmls) {
        this.exceptHtmls = exceptHtmls;
    }

    private String getRequestPath(HttpServletRequest req) {
        String pathInfo = req.getPathInfo();
        // The path includes the context path, so prefix entries must include it too; context
        // "/app", servlet "/js" and path info "/a.js" give "/app/js/a.js".
        return req.getContextPath() + req.getServletPath() + (pathInfo == null ? "" : pathInfo);
    }

    private boolean matchesExcept(String url, String except) {
        // An entry matches at either end, so ".css" works as a suffix and "/app/login" as a
        // prefix; entries are not trimmed, so a space after a comma becomes part of the entry.
        return url.startsWith(except) || url.endsWith(except);
    }

    private boolean haveJS(String url) {
        // A missing or empty list matches nothing, and the same holds in the three helpers below.
        if(StringUtils.isEmpty(exceptJSs)) return false; 
        for (String js : exceptJSs.split(",")) {
            if (matchesExcept(url, js)) {
                return true;
            }
        }
        return false;
    }
    
    private boolean haveCss(String url) {
        if(StringUtils.isEmpty(exceptCsss)) return false; 
        for (String css : exceptCsss.split(",")) {
            if (matchesExcept(url, css)) {
                return true;
            }
        }
        return false;
    }
    
    private boolean haveImg(String url) {
        if(StringUtils.isEmpty(exceptImgs)) return false; 
        for (String img : exceptImgs.split(",")) {
            if (matchesExcept(url, img)) {
                return true;
            }
        }
        return false;
    }
    
    private boolean haveHtml(String url) {
        if(StringUtils.isEmpty(exceptHtmls)) return false; 
        for (String html : exceptHtmls.split(",")) {
            if (matchesExcept(url, html)) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public void destroy() {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response,
            FilterChain chain) throws IOException, ServletException{
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse resp = (HttpServletResponse) response; 
        // getSession creates a session when none exists, so every request, excepted ones included,
        // has an id for the header.
        String sessionid = req.getSession().getId();
	    resp.setHeader("SET-COOKIE", "JSESSIONID=" + sessionid + "; Path=/; HttpOnly");
	    resp.setHeader("X-Frame-Options", "SAMEORIGIN");
        
        String url = req.getRequestURI();
                
        // Compared against the raw request URI, which includes the context path; the exception
        // checks below use the rebuilt path.
        if(url.equalsIgnoreCase("/")) {
            chain.doFilter(request, response);
            return;
        }
        
        String path = getRequestPath(req);
        if(haveHtml(path) || haveCss(path) || haveImg(path) || haveJS(path)) {
            chain.doFilter(request, response);
            return;
        }
        
        UserInfo loginUser = SessionUtils.getLoginUser(req.getSession());
        // Both checks must succeed; a login user without a cache entry, or a cache entry without a
        // login user, is redirected.
        UserInfo userInfo =  getUserSessionCache().existsUserSessionId(req.getSession().getId());
        if(loginUser != null && userInfo != null){
            chain.doFilter(request, response);
            return;
        }
        
        ((HttpServletResponse)response).sendRedirect("/");
    }

    @Override
    public void init(FilterConfig config) throws ServletException {
        // An absent init parameter leaves its list null, which the match helpers treat as empty.
        exceptCsss = config.getInitParameter("exceptCsss");
        exceptHtmls = config.getInitParameter("exceptHtmls");
        exceptImgs = config.getInitParameter("exceptImgs");
        exceptJSs = config.getInitParameter("exceptJSs");
    }
    
}
