package com.renmeren.rosepodcasts.network.data;

parcelable Results;
