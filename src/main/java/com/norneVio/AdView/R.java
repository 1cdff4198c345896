package com.norneVio.AdView;

public final class R {
}
