package com.download.insta.save.data;

import f.d0;

import h.v.d_2;
import h.v.g_2;
import h.v.t;

public interface Webservice {
    /**
     * Fetches a full page by URL, sending the given Cookie header.
     */
    @d_2
    h.b_2<d0> fetchPage(@g_2("Cookie") String cookie, @t String postUrl);

}
