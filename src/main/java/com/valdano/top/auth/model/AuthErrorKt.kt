package com.valdano.top.auth.model
