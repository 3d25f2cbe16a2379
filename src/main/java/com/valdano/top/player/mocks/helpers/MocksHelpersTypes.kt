package com.valdano.top.player.mocks.helpers
