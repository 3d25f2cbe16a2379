package com.bitmovin.vastclient.internal.model
