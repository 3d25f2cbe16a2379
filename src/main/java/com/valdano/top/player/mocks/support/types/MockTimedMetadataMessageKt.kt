package com.valdano.top.player.mocks.support.types
